/*
 * Shows pending Approval records in a non-modal, read-only four-column table. Selecting a row
 * stores that approval and enables the approve and reject buttons. Each button writes the client's
 * username into the approval as approver and sends it to the server with the client's stub.
 * setApprovalList replaces the rows and shows the dialog only when the list is non-empty. showIt
 * pins the dialog near the main window's top-right corner.
 */
package client.view.dialogs;

import client.model.TgClientImpl;
import client.view.TrainGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import server.model.tgServer.Approval;

import util.Util;

public class ApprovalListDialog extends JDialog {
    /**
     * Assigned only by setLineId, which also puts it in the title.
     */
    private String lineId;
    private ApprovalTableModel model = new ApprovalTableModel();
    private JTable table = new JTable(model);
    /**
     * Row object of the current selection, or null when no row is selected; both action buttons
     * act on it and do nothing while it is null.
     */
    private Approval selected;
    private JButton approveBtn;
    private JButton rejectBtn;
    private TgClientImpl client;
    private TrainGraph trainGraph;

    public void setLineId(String lineId) {
        this.lineId = lineId;
        // Replaces the "Approval List" title passed to the superclass constructor.
        setTitle("Message List - " + lineId);
    }

    public ApprovalListDialog(TrainGraph trainGraph, TgClientImpl client) {
        super(trainGraph, "Approval List", false);
        this.trainGraph = trainGraph;
        this.client = client;
        add(new JScrollPane(table));
        // getRightPanel creates approveBtn and rejectBtn, which the window and selection listeners
        // below dereference.
        add(getRightPanel(), BorderLayout.SOUTH);
        initApprovalTable();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                approveBtn.setEnabled(false);
                rejectBtn.setEnabled(false);
            }
        });
        setSize(600, 180);
        setAlwaysOnTop(true);
        setLocationRelativeTo(trainGraph);
        // Hiding rather than disposing keeps the dialog and its model for later setApprovalList
        // and showIt calls.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public void initApprovalTable() {
        // Only the first three columns get preferred widths; the Line column keeps the default.
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(35);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow is -1 when the selection is cleared, for example when
                // setApprovalList replaces all rows.
                if (table.getSelectedRow() >= 0) {
                    selected = model.getRecord(table.getSelectedRow());
                    approveBtn.setEnabled(true);
                    rejectBtn.setEnabled(true);
                } else {
                    selected = null;
                    approveBtn.setEnabled(false);
                    rejectBtn.setEnabled(false);
                }
            }
        });
    }

    private Component getRightPanel() {
        JPanel panel = new JPanel();

        panel.add(getApproveBtn());
        panel.add(getRejectBtn());
        panel.add(new JToolBar.Separator());
        panel.add(getCloseBtn());

        return panel;
    }

    private Component getRejectBtn() {
        if (rejectBtn == null) {
            JButton button = new JButton();
            Util.setIcon(button, TrainGraph.class,"images/cancel.png", "reject");
            button.setToolTipText("reject the approval request");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (selected != null) {
                        try {
                            // The approver is set on the same object held in the table model,
                            // since getRecord returns the array element itself.
                            selected.setApprover(client.getUsername());
                            client.getTgServer().reject(client.getTgClientStub(), selected);
                        } catch (RemoteException e1) {
                            JOptionPane.showMessageDialog(trainGraph, "Failed to reject " + selected.toString()
                                    + "\nError message: " + e1.getMessage());
                        }
                    }
                }
            });
            rejectBtn = button;
        }
        return rejectBtn;
    }

    private Component getCloseBtn() {
        JButton button = new JButton();
        Util.setIcon(button, TrainGraph.class,"images/hide.png", "hide");
        button.setToolTipText("hide the approval requests window");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        return button;
    }

    private Component getApproveBtn() {
        if (approveBtn == null) {
            JButton button = new JButton();
            Util.setIcon(button, TrainGraph.class,"images/approve.png", "approve");
            // Only this button starts disabled; the reject button stays enabled until the window
            // is first opened.
            button.setEnabled(false);
            button.setToolTipText("to approve the request.");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (selected != null) {
                        try {
                            selected.setApprover(client.getUsername());
                            client.getTgServer().approve(client.getTgClientStub(), selected);
                        } catch (Exception e1) {
                            JOptionPane.showMessageDialog(trainGraph, "Failed to approve " + selected.toString()
                                    + "\nError message: " + e1.getMessage());
                        }
                    }
                }
            });
            approveBtn = button;
        }
        return approveBtn;
    }

    /**
     * An empty list hides the dialog; a non-empty one re-centres it on the main window and shows
     * it.
     */
    public void setApprovalList(LinkedList<Approval> list) {
        model.setApprovalList(list);
        setLocationRelativeTo(trainGraph);
        setVisible(list.size() > 0);
    }

    /**
     * Puts the dialog's right edge 30 px inside the main window's right edge and 30 px below its
     * top. With the window at x=100, width 1000, and dialog width 600: x = 100+1000-600-30 = 470.
     */
    public void showIt() {
        Rectangle r = trainGraph.getBounds();
        setLocation(r.x + r.width - getWidth() - 30, r.y + 30);
        setVisible(true);
    }

    /**
     * Serves rows from its own array snapshot by overriding the count and value methods, so
     * DefaultTableModel's own row storage is not used.
     */
    class ApprovalTableModel extends DefaultTableModel {
        private Approval[] elements;

        @Override
        public int getColumnCount () {
            return 4;
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public String getColumnName (int column) {
            switch(column) {
            case 0: return "Operator";
            case 1: return "Todo";
            case 2: return "Trip";
            default: return "Line";
            }
        }

        /**
         * Shares the model's lock with getValueAt and setApprovalList, so a reader sees either the
         * whole old array or the whole new one.
         */
        public synchronized int getRowCount() {
            // elements stays null until the first setApprovalList, giving an empty table.
            if ( elements == null )
                return 0;
            else
                return elements.length;
        }

        public synchronized Object getValueAt (int row, int column) {
            Approval m = elements[row];
            switch(column) {
            case 0: return m.getRequesterName();
            case 1: return m.getTgAction().name();
            case 2: return m.getTgTrip().toString();
            default: return m.getTgTrip().getLineId();
            }
        }

        public synchronized void setApprovalList(LinkedList<Approval> approvalList) {
            // Copying into a new array keeps later changes to the caller's list out of the table
            // until the next call.
            elements = new Approval[approvalList.size()];
            approvalList.toArray(elements);
            fireTableDataChanged();
        }

        public Approval getRecord (int row) { return elements[row]; }

    }

}
