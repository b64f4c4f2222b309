/*
 * Edits a duration in seconds using minute and second spinners and an optional hour spinner, laid
 * out in a row. The minute and second models accept -1 and 60 so that stateChanged can catch a
 * step past either end and carry into, or borrow from, the next field. getTime and setTime convert
 * between the spinners and a total count of seconds.
 */
package client.view;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeSpinner extends JPanel implements ChangeListener {
	/**
	 * Hours run 0 to 99; for minutes and seconds, -1 and 60 are only passing values that
	 * stateChanged rewrites.
	 */
	private SpinnerNumberModel hourModel = new SpinnerNumberModel(0, 0, 99, 1);
	private SpinnerNumberModel minuteModel = new SpinnerNumberModel(0, -1, 60,
			1);
	private SpinnerNumberModel secondModel = new SpinnerNumberModel(0, -1, 60,
			1);
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private boolean hourEnabled;

	/**
	 * The hour spinner exists only when hours are enabled, so it is skipped otherwise.
	 */
	public void addChangeListener(ChangeListener l) {
		if (hourEnabled) {
			hourSpinner.addChangeListener(l);
		}
		minuteSpinner.addChangeListener(l);
		secondSpinner.addChangeListener(l);

	}

	public TimeSpinner(boolean hourEnabled) {
		this.hourEnabled = hourEnabled;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		if (hourEnabled) {
			hourSpinner = new JSpinner(hourModel);
		}
		minuteSpinner = new JSpinner(minuteModel);
		secondSpinner = new JSpinner(secondModel);
		minuteSpinner.addChangeListener(this);
		secondSpinner.addChangeListener(this);
		if (hourEnabled)
			add(hourSpinner);
		add(minuteSpinner);
		add(secondSpinner);
	}

	/**
	 * Splits seconds into fields, e.g. 3725 gives 1 h, 2 min, 5 s; without hours the hour part is
	 * dropped, so 3725 shows as 2:05.
	 */
	public void setTime(int i) {
		int hour = i / 3600;
		i = i - hour * 3600;
		int minute = i / 60;
		i = i - minute * 60;
		int second = i;
		if (hourEnabled) {
			hourModel.setValue(hour);
		}
		minuteModel.setValue(minute);
		secondModel.setValue(second);
	}

	public int getTime() {
		int i = 0;
		if (hourEnabled) {
			i += (Integer) hourModel.getValue() * 3600;
		}
		i += (Integer) minuteModel.getValue() * 60;
		i += (Integer) secondModel.getValue();
		return i;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JSpinner s = (JSpinner) e.getSource();
		SpinnerNumberModel m = (SpinnerNumberModel) s.getModel();
		int value = (Integer) m.getValue();
		// Each setValue below fires this listener again for the changed spinner, but the new
		// values lie in 0..59 and fall through. Example: 0:59:59 plus one second sets seconds to
		// 0, minutes reach 60 and become 0, and hours become 1.
		if (value >= 60) {
			m.setValue(0);
			if (m.equals(secondModel)) {
				int i = (Integer) minuteModel.getValue();
				i++;
				if (i == 60) {
					i = 0;
					if (hourEnabled) {
						hourModel.setValue((Integer) hourModel.getValue() + 1);
					}
				}
				minuteModel.setValue(i);
			} else if (m.equals(minuteModel)) {
				minuteModel.setValue(0);
				if (hourEnabled) {
					hourModel.setValue((Integer) hourModel.getValue() + 1);
				}
			}
		} else if (value < 0) {
			// Borrowing mirrors carrying, so 1:00:-1 becomes 0:59:59. With hours, nothing is
			// borrowed below 0:00:00.
			if (hourEnabled && (Integer) hourModel.getValue() == 0
					&& (m.equals(minuteModel) || (Integer) minuteModel.getValue() == 0)) {
				m.setValue(0);
				return;
			}
			m.setValue(59);
			if (m.equals(secondModel)) {
				int i = (Integer) minuteModel.getValue();
				i--;
				if (i < 0) {
					i = 59;
					if (hourEnabled) {
						hourModel.setValue((Integer) hourModel.getValue() - 1);
					}
				}
				minuteModel.setValue(i);
			} else if (m.equals(minuteModel)) {
				minuteModel.setValue(59);
				if (hourEnabled) {
					hourModel.setValue((Integer) hourModel.getValue() - 1);
				}
			}
		}
	}

	public void removeChangeListener(ChangeListener l) {
		if (hourEnabled) {
			hourSpinner.removeChangeListener(l);
		}
		minuteSpinner.removeChangeListener(l);
		secondSpinner.removeChangeListener(l);
	}

	@Override
	public void setEnabled(boolean b) {
		if (hourEnabled) {
			hourSpinner.setEnabled(b);
		}
		minuteSpinner.setEnabled(b);
		secondSpinner.setEnabled(b);
	}
}
