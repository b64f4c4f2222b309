/*
 * Toolbar for the maintainer role: the common connection, password, railway-line, display,
 * message, profile, help and exit controls, plus a button that opens the graphics configuration
 * dialog. It creates no trip-editing buttons, so loading a line only enables the message button.
 */
package client.view.optionPanels;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TrainGraph;
import client.view.dialogs.config.TgConfigDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import util.Util;

public class MaintainerPanel extends CommonPanel {

    public MaintainerPanel(TrainGraph trainGraph, TgClientImpl client,
            TgPanel tgPanel) {
        super(trainGraph, client, tgPanel);
    }

    /**
     * Replaces the base layout. It is called from the CommonPanel constructor, so every getter
     * here already finds the shared dialogs set.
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
        add(getMessageBtn());
        add(getMailBoxBtn());

        add(new JToolBar.Separator());
        add(getProfileBtn());

        add(getConfigBtn());

        add(new JToolBar.Separator());
        add(getHelpBtn());

        add(new JToolBar.Separator());
        add(getExitBtn());
    }

    /**
     * A new button on each call; every click opens a fresh configuration dialog for the window and
     * client.
     */
    private Component getConfigBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/config.png", "config");
        btn.setToolTipText("graphics configuration");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TgConfigDialog(trainGraph, client);                
            }
        });
        return btn;
    }

    @Override
    public void enableBtns(boolean enable) {
        // messageBtn is non-null here because init() created it through getMessageBtn; the mailbox
        // button is handled by setMessageList instead.
        messageBtn.setEnabled(enable);
        
    }
}
