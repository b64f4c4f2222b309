/*
 * Toolbar for a view-only role: password change, railway-line selector, display checkboxes, help
 * and exit, with no trip or message buttons. It keeps the base no-op enableBtns, so loading a line
 * enables nothing here.
 */
package client.view.optionPanels;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TrainGraph;

import javax.swing.JLabel;
import javax.swing.JToolBar;

public class ReadOnlyPanel extends CommonPanel {

    public ReadOnlyPanel(TrainGraph trainGraph, TgClientImpl client,
            TgPanel tgPanel) {
        super(trainGraph, client, tgPanel);
    }

    @Override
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
        add(getHelpBtn());
        
        add(new JToolBar.Separator());
        add(getExitBtn());
        

    }

}
