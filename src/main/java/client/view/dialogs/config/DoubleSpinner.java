/*
 * Spinner backed by a SpinnerNumberModel of Doubles, so getValue returns Double; the model rejects
 * an initial value outside min..max.
 */
package client.view.dialogs.config;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class DoubleSpinner extends JSpinner{
	public DoubleSpinner(double initValue,double minValue,double maxValue,double step,
			ChangeListener changeListener){
		super(new SpinnerNumberModel(initValue,minValue,maxValue,step));
		
		addChangeListener(changeListener);
	}
}
