/*
 * Integer counterpart of DoubleSpinner: the SpinnerNumberModel holds Integers, so listeners cast
 * getValue to Integer.
 */
package client.view.dialogs.config;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class IntSpinner extends JSpinner{
	public IntSpinner(int initValue,int minValue,int maxValue,int step,
			ChangeListener changeListener){
		super(new SpinnerNumberModel(initValue,minValue,maxValue,step));
		
		addChangeListener(changeListener);
	}
}
