/*
 * Lines tab: ten DoubleSpinner rows for seven line widths and three stop sizes. All rows share the
 * same 0.1 to 10 range in 0.1 steps, and each listener writes the spinner value back to the shared
 * TgPanelConfig on every change.
 */
package client.view.dialogs.config;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.tgServer.TgPanelConfig;

public class LineConfigPanel extends AbstractConfigPanel {
	/**
	 * Shared by every row here, stop sizes included; these floats widen to double when handed to
	 * DoubleSpinner.
	 */
	public static final float MinLineWd=0.1f;
	public final static float MaxLineWd=10f;
	/**
	 * With these bounds a spinner has about 99 steps from minimum to maximum.
	 */
	public final static float LineWdStep=0.1f;
	/**
	 * Builds all rows during the super constructor via init; a stored value outside 0.1 to 10
	 * makes the spinner model throw and the panel fails to build.
	 */
	public LineConfigPanel(TgPanelConfig config) {
		super("Line Config",config);
	}
	
	@Override
	protected void init(){		
		// Width rows read a float getter and narrow the Double model value back to float before
		// calling the setter.
		addRow(
				new JLabel("Frame Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getFrameLineWd(), MinLineWd, MaxLineWd, LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						// The model holds Double because DoubleSpinner builds it from double
						// arguments.
						double value=(Double)spinner.getValue();
						config.setFrameLineWd((float)value);
					}	
				})
			);
		// Station line width, with the same bounds and narrowing as the frame row.
		addRow(
				new JLabel("Station Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getStLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setStLineWd((float)value);
					}	
				})
			);
		// The normal, selected, local, pending and external trip widths follow; each row differs
		// only in its getter and setter.
		addRow(
				new JLabel("Normal Trip Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getTripLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setTripLineWd((float)value);
					}	
				})
			);
		addRow(
				new JLabel("Selected Trip Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getSelectedTripLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setSelectedTripLineWd((float)value);
					}	
				})
			);
		addRow(
				new JLabel("Local Trip Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getLocalTripLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setLocalTripLineWd((float)value);
					}	
				})
			);
		addRow(
				new JLabel("Pending Trip Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getPendingTripLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setPendingTripLineWd((float)value);
					}	
				})
			);
		addRow(
				new JLabel("External Trip Line Width: ",JLabel.TRAILING),
				new DoubleSpinner(config.getExternalTripLineWd(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						double value=(Double)spinner.getValue();
						config.setExternalTripLineWd((float)value);
					}	
				})
			);
		// Stop sizes reuse the line-width bounds, so a radius is limited to 0.1 to 10.
		addRow(
				new JLabel("Normal Stop Size: ",JLabel.TRAILING),
				new DoubleSpinner(config.getStopRadius(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						// Unlike the width rows, the Double is passed to the setter without
						// narrowing to float.
						config.setStopRadius((Double)spinner.getValue());
					}	
				})
			);
		addRow(
				new JLabel("Local Trip Stop Size: ",JLabel.TRAILING),
				new DoubleSpinner(config.getLocalTripStopRadius(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						config.setLocalTripStopRadius((Double)spinner.getValue());
					}	
				})
			);
		// Last row; the selected stop radius setter receives the raw Double, like the two stop
		// rows above.
		addRow(
				new JLabel("Selected Trip Stop Size: ",JLabel.TRAILING),
				new DoubleSpinner(config.getSelectedStopRadius(), MinLineWd, MaxLineWd, 
						LineWdStep, new ChangeListener(){
					@Override
					public void stateChanged(ChangeEvent e) {
						DoubleSpinner spinner = (DoubleSpinner)e.getSource();
						config.setSelectedStopRadius((Double)spinner.getValue());
					}	
				})
			);
	}
}
