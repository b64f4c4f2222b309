/*
 * Toolbar for the supervisor role: the operator's line, display, trip and message controls, plus
 * profile management and a button for pending approval requests. setApprovalList takes the
 * approval queue from outside, toggles that button and feeds the approval dialog, which is created
 * after the base constructor has already run init().
 */
package client.view.optionPanels;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TrainGraph;
import client.view.dialogs.ApprovalListDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import server.model.tgServer.Approval;

import util.Util;

public class SupervisorPanel extends CommonPanel {
    /**
     * Set during init(), which runs inside super(). It has no initializer, so the later
     * field-initialization step of this class does not reset it to null.
     */
    private JButton requestListBtn;
    /**
     * Still null while init() runs, because it is assigned only after super() returns. The
     * button's listener reads it at click time, when it is already set.
     */
    private ApprovalListDialog approvalListDialog;

    public SupervisorPanel(TrainGraph trainGraph, TgClientImpl client,
            TgPanel tgPanel) {
        super(trainGraph, client, tgPanel);
        approvalListDialog = new ApprovalListDialog(trainGraph, client);
    }

    public void init() {
        add(connectionIndicator);
        add(new JToolBar.Separator());

        add(getChangePasswordBtn());
        add(new JToolBar.Separator());

        add(new JLabel("Railway Line:"));
        add(getRailwayLineCb());
        add(new JToolBar.Separator());

        add(getTimebarCb());
        add(getStopNameCb());
        add(getExclusiveCb());

        add(new JToolBar.Separator());
        add(getTrackClosureBtn());

        add(getCloneBtn());
        add(getInsertBtn());
        add(getRemoveBtn());
        add(getEditBtn());

        add(new JToolBar.Separator());
        
        add(getMessageBtn());
        add(getMailBoxBtn());

        add(new JToolBar.Separator());
        add(getRequestListBtn());

        add(new JToolBar.Separator());
        add(getProfileBtn());

        add(new JToolBar.Separator());
        add(getHelpBtn());
        
        add(getExitBtn());
    }

    /**
     * Cached and disabled until setApprovalList receives a non-empty queue; a click shows the
     * approval dialog.
     */
    private Component getRequestListBtn() {
        if (requestListBtn == null) {
            JButton btn = new JButton();
            Util.setIcon(btn, TrainGraph.class, 
                    "images/request.png", "requests");
            btn.setToolTipText("show approval requests");
            btn.setEnabled(false);
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    approvalListDialog.showIt();
                }
            });
            requestListBtn = btn;
        }
        return requestListBtn;
    }

    /**
     * The null checks guard against calls made before init() or the constructor has finished. For
     * example, 2 pending approvals enable the button and 0 disable it, and the dialog always
     * receives the list.
     */
    public void setApprovalList(LinkedList<Approval> approvalList) {
        if (requestListBtn != null) {
            requestListBtn.setEnabled(approvalList.size() > 0);
        } 
        if (approvalListDialog != null) {
            approvalListDialog.setApprovalList(approvalList);
        }
    }

    @Override
    public void enableBtns(boolean enable) {
        // Same five buttons as the operator panel, all created in init(). The request list button
        // is not touched here; only setApprovalList controls it.
        messageBtn.setEnabled(enable);
        cloneBtn.setEnabled(enable);
        deleteBtn.setEnabled(enable);
        editBtn.setEnabled(enable);
        insertBtn.setEnabled(enable);
    }


}
