/*
 * Toolbar for the operator role: railway-line selector, display checkboxes, track-closure notice,
 * the clone, insert, remove and edit trip buttons, and message buttons, between the connection
 * indicator and help and exit. Loading a line enables the trip and message buttons together.
 */
package client.view.optionPanels;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TrainGraph;

import javax.swing.JLabel;
import javax.swing.JToolBar;

public class OperatorPanel extends CommonPanel {

    public OperatorPanel(TrainGraph trainGraph, TgClientImpl client,
            TgPanel tgPanel) {
        super(trainGraph, client, tgPanel);
    }
    
    /**
     * Replaces the base layout; it runs during the CommonPanel constructor and creates every
     * cached button that enableBtns touches.
     */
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
        
        add(new JToolBar.Separator());
        add(getCloneBtn());
        add(getInsertBtn());
        add(getRemoveBtn());        
        add(getEditBtn());

        add(new JToolBar.Separator());
        add(getMessageBtn());
        add(getMailBoxBtn());
        
        add(new JToolBar.Separator());
        add(getHelpBtn());
        
        add(new JToolBar.Separator());
        add(getExitBtn());        
    }

    @Override
    public void enableBtns(boolean enable) {
        // All five buttons were created by getters in init(), so none is null. They start disabled
        // and are switched together when a line loads.
        messageBtn.setEnabled(enable);
        cloneBtn.setEnabled(enable);
        deleteBtn.setEnabled(enable);
        editBtn.setEnabled(enable);
        insertBtn.setEnabled(enable);
    }

}
