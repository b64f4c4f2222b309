/*
 * Colour tab of the configuration dialog. Each row pairs a label with a ColorBtn seeded from one
 * TgPanelConfig colour getter. That button's listener copies its CfgColor into the matching setter
 * as soon as the user picks a colour, so edits land on the shared config object immediately.
 */
package client.view.dialogs.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import server.model.tgServer.TgPanelConfig;

public class ColorConfigPanel extends AbstractConfigPanel{
	public ColorConfigPanel(TgPanelConfig config) {
		super("Color Config",config);
	}

	@Override
	protected void init() {
		// Every row follows this pattern; the button title repeats the label text without the
		// trailing colon and also becomes the chooser dialog's title.
		addRow(
				new JLabel("Enabled Timebar Shade Color: ", JLabel.TRAILING),
				new ColorBtn("Enabled Timebar Shade Color", config.getEnabledTimebarShadeColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						// The event source is the ColorBtn built with this listener, so the cast
						// holds; it hands over that button's single CfgColor instance.
						config.setEnabledTimebarShadeColor(btn.getCfgColor());
					}	
				})
			);
		// Disabled counterpart of the shade colour above, written through its own setter.
		addRow(
				new JLabel("Disabled Timebar Shade Color: ", JLabel.TRAILING),
				new ColorBtn("Disabled Timebar Shade Color", config.getDisabledTimebarShadeColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setDisabledTimebarShadeColor(btn.getCfgColor());
					}	
				})
			);
		addRow(
				new JLabel("Timebar Fore Color: ", JLabel.TRAILING),
				new ColorBtn("Timebar Fore Color", config.getTimebarForeColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setTimebarForeColor(btn.getCfgColor());
					}	
				})
			);
		// The trip rows each map to a distinct getter/setter pair; when copying a row, keep the
		// label, title and setter aligned.
		addRow(
				new JLabel("Local Trip Color: ", JLabel.TRAILING),
				new ColorBtn("Local Trip Color", config.getLocalTripColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setLocalTripColor(btn.getCfgColor());
					}	
				})
			);
		addRow(
				new JLabel("Pending Trip Color: ", JLabel.TRAILING),
				new ColorBtn("Pending Trip Color", config.getPendingTripColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setPendingTripColor(btn.getCfgColor());
					}	
				})
			);
		addRow(
				new JLabel("Selected Trip Color: ", JLabel.TRAILING),
				new ColorBtn("Selected Trip Color", config.getSelectedTripColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setSelectedTripColor(btn.getCfgColor());
					}	
				})
			);
		addRow(
				new JLabel("Normal Trip Color: ", JLabel.TRAILING),
				new ColorBtn("Normal Trip Color", config.getNormalTripColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setNormalTripColor(btn.getCfgColor());
					}	
				})
			);
		addRow(
				new JLabel("External Trip Color: ", JLabel.TRAILING),
				new ColorBtn("External Trip Color", config.getExternalTripColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setExternalTripColor(btn.getCfgColor());
					}	
				})
			);
		// Last row. Adding a colour needs a getter/setter pair on TgPanelConfig and one more
		// addRow call here.
		addRow(
				new JLabel("Track Closure Color: ", JLabel.TRAILING),
				new ColorBtn("Track Closure Color", config.getTrackClosureColor(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						ColorBtn btn=(ColorBtn)e.getSource();
						config.setTrackClosureColor(btn.getCfgColor());
					}	
				})
			);
	}
}
