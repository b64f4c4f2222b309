/*
 * Frame tab: two check boxes and seven numeric spinners, each seeded from a TgPanelConfig getter
 * and writing straight back through its setter on every toggle or value change.
 */
package client.view.dialogs.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.tgServer.TgPanelConfig;

public class FrameConfigPanel extends AbstractConfigPanel {
	public FrameConfigPanel(TgPanelConfig config) {
		super("Frame Config",config);
	}
	
	@Override
	protected void init(){
		addRow(
				new JLabel("Show Normal Trip Stop Mark: ",JLabel.TRAILING),
				new BooleanEditor(config.isShowStopMark(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						BooleanEditor bE=(BooleanEditor)e.getSource();
						// isSelected already reflects the new state when the action event fires.
						config.setShowStopMark(bE.isSelected());
					}	
				})
			);
		addRow(
				new JLabel("Rescale Icon: ",JLabel.TRAILING),
				new BooleanEditor(config.isRescaleIcon(), new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						BooleanEditor bE=(BooleanEditor)e.getSource();
						config.setRescaleIcon(bE.isSelected());
					}	
				})
			);
		addRow(
				new JLabel("Icon Height: ",JLabel.TRAILING),
				new IntSpinner(config.getIconHeight(), 20, 90, 5, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						// IntSpinner's model holds Integer values, so the cast is exact.
						config.setIconHeight((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Tick Spacing: ",JLabel.TRAILING),
				new IntSpinner(config.getMinimumTick(), 10, 60, 10, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						config.setMinimumTick((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Minimum Window Length(in units of Ticks): ",JLabel.TRAILING),
				new IntSpinner(config.getMinimumWindowLength(), 3, 9, 1, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						config.setMinimumWindowLength((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Maximum Window Length(in units of Ticks): ",JLabel.TRAILING),
				new IntSpinner(config.getMaximumWindowLength(), 30, 180, 1, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						config.setMaximumWindowLength((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Timebar Base Position: ",JLabel.TRAILING),
				new IntSpinner(config.getTimebarBasePosition(), 0, config.getMinimumWindowLength(), 1, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						config.setTimebarBasePosition((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Timebar Limit: ",JLabel.TRAILING),
				new IntSpinner(config.getTbLimit(), 1, 3, 1, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						IntSpinner spinner = (IntSpinner)e.getSource();
						config.setTbLimit((Integer)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Track Closure Composite: ",JLabel.TRAILING),
				new DoubleSpinner(config.getTrackClosureComposite(), 0.1, 1.0, 0.1, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						// the model holds Double values
						double value=(Double)spinner.getValue();
						// Narrowed to float for the setter, so a value such as 0.3 is stored as
						// the nearest float.
						config.setTrackClosureComposite((float)value);
					}	
				})
			);

	}
}
