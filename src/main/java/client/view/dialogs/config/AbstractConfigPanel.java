/*
 * Base for the settings tabs: the constructor stores the shared TgPanelConfig, sets a titled
 * border and a grid-bag layout, then calls init, where subclasses add label/editor pairs through
 * addRow.
 */
package client.view.dialogs.config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import server.model.tgServer.TgPanelConfig;

public abstract class AbstractConfigPanel extends JPanel {
	protected final TgPanelConfig config;
	private GridBagLayout gbl;
	private GridBagConstraints gc;
	
	public AbstractConfigPanel(String title, TgPanelConfig config) {
		this.config = config;
		setBorder(new TitledBorder(title));
		gbl = new GridBagLayout();
		gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		
		setLayout(gbl);
		
		// config is assigned above so init can read it, but subclass field initializers have not
		// run yet at this point.
		init();
	}

	protected abstract void init();
	
	protected void addRow(Component comp1, Component comp2){
		gc.gridx = 0;
		gbl.setConstraints(comp1, gc);
		add(comp1);
		
		gc.gridx = 1;
		gbl.setConstraints(comp2, gc);
		add(comp2);
		
		// Moves to the next row so each label/editor pair gets its own row, with the label in
		// column 0 and the editor in column 1.
		gc.gridy++;
	}
	
}
