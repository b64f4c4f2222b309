/*
 * Shows a non-modal, hide-on-close list of Messages for one line, with the selected message's text
 * beside the table and a reason field plus resolve button below. setMessageList replaces the rows
 * from outside. Selecting a row fills the text area and enables the reason field. Pressing Enter
 * with a non-blank reason enables the resolve button, which sends the selected Message and the
 * reason to the server through the client's stub. Any selection change disables the button again,
 * so each resolve needs a fresh Enter.
 */
package client.view.dialogs;

import client.model.TgClientImpl;
import client.view.TrainGraph;
import client.view.dialogs.keyboard.SoftKeyboard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import server.db.Message;

import util.Util;

public class MessageListDialog extends JDialog {
	private String lineId;
	private MsgTableModel model = new MsgTableModel();
	private JTable table = new JTable(model);
	private JTextArea area = new JTextArea(3, 30);
	/**
	 * Last row picked; it is kept after the selection is cleared, since only a non-negative
	 * selected row overwrites it.
	 */
	private Message selected;
	/**
	 * Created lazily by getResolveBtn; the selection and window listeners use it, so it must exist
	 * before they can fire.
	 */
	private JButton resolveBtn;
	private TgClientImpl client;
	private TrainGraph tg;
	private JTextField reasonField = new JTextField(20);
	private SoftKeyboard keyboard = new SoftKeyboard();

	public void setLineId(String lineId) {
		this.lineId = lineId;
		this.setTitle("Message List - " + lineId);
	}

	public MessageListDialog(TrainGraph tg, TgClientImpl client) {
		super(tg, "Message List", false);
		this.tg = tg;
		this.client = client;
		
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(400, 200));
		add(sp);

		JScrollPane area_sp = new JScrollPane(area);
		area_sp.setBorder(new TitledBorder("Message"));
		add(area_sp, BorderLayout.EAST);
		
		// Built before initMessageTable so that resolveBtn is set before the selection listener
		// can run.
		add(getCtlPanel(), BorderLayout.SOUTH);

		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setEditable(false);

		initMessageTable();

		// windowOpened fires only the first time the dialog is shown, so this reset does not
		// repeat on later showIt calls.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				reasonField.setText("");
				reasonField.setEnabled(false);
				resolveBtn.setEnabled(false);
			}
		});

		pack();
		setAlwaysOnTop(true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	public void initMessageTable() {
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(35);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A row index of -1 means no selection; then the text and reason are cleared and
				// the reason field is locked.
				if (table.getSelectedRow() >= 0) {
					selected = model.getRecord(table.getSelectedRow());
					area.setText(selected.getMessage());
					area.setCaretPosition(0);
					reasonField.setText("");
					reasonField.setEnabled(true);
				} else {
					area.setText("");
					reasonField.setText("");
					reasonField.setEnabled(false);
				}
				resolveBtn.setEnabled(false);
			}
		});
	}

	private Component getCtlPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new BorderLayout());
		// The keyboard starts hidden and is shown only while the reason field has focus; pack
		// resizes the dialog each time so the keyboard's space appears and disappears.
		keyboard.setVisible(false);
		keyboard.addJTextComponent(reasonField);
		reasonField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				keyboard.setVisible(false);
				MessageListDialog.this.pack();
				MessageListDialog.this.validate();
			}
			@Override
			public void focusGained(FocusEvent e) {
				keyboard.setVisible(true);
				MessageListDialog.this.pack();
				MessageListDialog.this.validate();
			}
		});
		
		panel.add(getBtnPanel());
		panel.add(keyboard, BorderLayout.SOUTH);
		return panel;
	}
	public JPanel getBtnPanel() {
		JPanel panel = new JPanel();
		panel.add(new JLabel("Reason:"));
		panel.add(reasonField);
		panel.add(getResolveBtn());
		reasonField.setEnabled(false);
		reasonField.setToolTipText("Reason to resolve the issue.");
		// Enter is the only path that enables the resolve button, and only for a reason that is
		// non-blank after trimming.
		reasonField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String reason = reasonField.getText().trim();
				resolveBtn.setEnabled(!reason.isEmpty());
			}
		});

		panel.add(getCloseBtn());
		return panel;
	}
	
	private Component getCloseBtn() {
		JButton ret = new JButton();
		Util.setIcon(ret, TrainGraph.class, "images/hide.png", "hide");
		ret.setToolTipText("hide the message window");
		ret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MessageListDialog.this.setVisible(false);
			}
		});

		return ret;
	}

	private Component getResolveBtn() {
		if (resolveBtn == null) {
			JButton ret = new JButton();
			Util.setIcon(ret, TrainGraph.class, "images/checkmark.png", "check");
			ret.setEnabled(false);
			ret.setToolTipText("to resolve the issue.");
			ret.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Nothing is sent until a row has been selected at least once, nor with a blank
					// reason.
					if (selected != null && !reasonField.getText().trim().isEmpty()) {
						try {
							// The reason is sent untrimmed, although only its trimmed form was
							// checked; the table changes only when setMessageList is called again.
							client.getTgServer().resolveMessage(
								client.getTgClientStub(),selected, reasonField.getText());
						} catch (RemoteException e1) {
							JOptionPane.showMessageDialog(
								MessageListDialog.this,
								"Error in registering message.\nError message: " + e1.getMessage());
						}
					}
				}
			});

			resolveBtn = ret;
		}

		return resolveBtn;
	}

	public void setMessageList(ArrayList<Message> messageList) {
		model.setMessageList(messageList);

		// An empty list hides the dialog; a non-empty one does not show it, which is left to
		// showIt.
		if (messageList.size() == 0)
			this.setVisible(false);
	}

	public void showIt() {
		Rectangle r = tg.getBounds();

		// Places the dialog 30 pixels in from the frame's right edge and below its top; a frame at
		// x=0 with width 800 and a 500-wide dialog gives x=270.
		setLocation(r.x + r.width - getWidth() -30, r.y + 30);
		setVisible(true);
	}

	class MsgTableModel extends DefaultTableModel {
		/**
		 * Array copy of the last list passed in; it is null until the first setMessageList, and
		 * meanwhile getRowCount reports 0.
		 */
		private Message[] elements;

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public String getColumnName(int column) {
			switch(column) {
			case 0: return "Date";
			case 1: return "Time";
			default: return "Title";
			}
		}

		@Override
		public synchronized int getRowCount() {
			if (elements == null)
				return 0;

			return elements.length;
		}

		@Override
		public synchronized Object getValueAt(int row, int column) {
			Message m = elements[row];

			// Column order matches getColumnName: 0 is the date, 1 the time, and any other index
			// the title.
			switch(column) {
			case 0: return m.getDate();
			case 1: return m.getTime();
			default: return m.getTitle();
			}
		}

		/**
		 * Copies the list into a new array so later additions to the caller's list don't change
		 * the rows, then tells the table to redraw every row.
		 */
		public synchronized void setMessageList(ArrayList<Message> list) {
			elements = new Message[list.size()];
			list.toArray(elements);

			fireTableDataChanged();
		}

		/**
		 * The index is a view row; no sorter is installed, so it equals the model row.
		 */
		public Message getRecord(int selectedRow) {
			return elements[selectedRow];
		}
	}
}
