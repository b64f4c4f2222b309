/*
 * Edits a copy of one trip on the train graph and commits the copy to the server. Before a trip is
 * chosen, tripSelected mirrors the panel's selection. The first mouse press on a selected trip
 * locks it on the server, clones it, hands the clone to the panel for drawing, and swaps the
 * trip-selection mouse listener for the stop-selection one. From then on the spinners and the
 * remove and restore buttons change only the clone, and each change repaints it. OK sends the
 * clone with commitTripChange; OK and cancel both end in closeDialog, which releases the lock and
 * undoes every registration on the panel.
 */
package client.view.dialogs;

import client.model.TgClient;
import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TimeSpinner;
import client.view.TrainGraph;
import client.view.TripSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.tgServer.TgServer;
import server.model.timetable.TgStop;
import server.model.timetable.TgTrip;

import util.Util;

public class TripEditDialog extends JDialog implements TripSelectionListener {
	private TrainGraph trainGraph;
	private TgPanel tgPanel;
	private TgServer server;
	private TgClient clientStub;
	
	private JTextField tripField = new JTextField(5);
	private TimeSpinner startTimeSpinner = new TimeSpinner(true);
	private JTextField stopField = new JTextField(5);
	private TimeSpinner stopTimeSpinner = new TimeSpinner(true);
	private TimeSpinner dwellTimeSpinner = new TimeSpinner(false);

	/**
	 * The original trip, held locked on the server while non-null; closeDialog unlocks it.
	 */
	private TgTrip selectedTrip;
	/**
	 * Working copy that receives every edit; the original stays untouched, so restore can read its
	 * stops back.
	 */
	private TgTrip clonedTrip;
	/**
	 * Stop of the clone picked by the last mouse press, or null; the stop and dwell listeners and
	 * the remove button act only while it is set.
	 */
	private TgStop selectedStop;
	
	private JButton okBtn;
	private JButton removeBtn;
	private JButton restoreBtn;
	
	public TripEditDialog(TrainGraph trainGraph, TgPanel tgPanel, TgClientImpl client) {
		this.trainGraph = trainGraph;
		this.tgPanel = tgPanel;
		this.server = client.getTgServer();
		this.clientStub = client.getTgClientStub();
		
		this.add(getMainPanel());
		this.add(getCtlPanel(), BorderLayout.EAST);
		this.setUndecorated(true);
		this.pack();
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Rectangle r = trainGraph.getBounds();
		// Aligns the dialog with the top-right corner of the TrainGraph bounds.
		this.setLocation(r.x + r.width - this.getWidth(), r.y);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
		
		tgPanel.addMouseListener(mlTripSelection);
		tgPanel.setSelectionEnabled(true);
		tgPanel.addTripSelectionListener(this);
	}

	private Component getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.setLayout(new GridLayout(2, 1));
		mainPanel.add(new JLabel("Please select a trip to clone it, and then select a stop to delete it or change its arrival time"));
		mainPanel.add(getTripPanel());
		return mainPanel;
	}

	private Component getTripPanel() {
		JPanel tripPanel = new JPanel();
		tripPanel.setOpaque(false);
		tripPanel.add(new JLabel("Trip:"));
		tripPanel.add(tripField);
		tripPanel.add(new JLabel("StartTime:"));
		tripPanel.add(startTimeSpinner);
		tripPanel.add(new JLabel("Stop:"));
		tripPanel.add(stopField);
		tripPanel.add(getRemoveBtn());
		tripPanel.add(stopTimeSpinner);
		tripPanel.add(dwellTimeSpinner);
		tripPanel.add(getRestoreBtn());
		
		stopField.setEditable(false);
		stopField.setFocusable(false);
		// The stop controls start disabled and are enabled only by mlStopSelection once a press
		// hits a stop of the clone.
		stopField.setEnabled(false);
		stopTimeSpinner.setEnabled(false);
		dwellTimeSpinner.setEnabled(false);
		return tripPanel;
	}

	private Component getRestoreBtn() {
		if (restoreBtn == null) {
			restoreBtn = new JButton();
			Util.setIcon(restoreBtn, TrainGraph.class, "images/restoreStop.png", "restore");
			restoreBtn.setToolTipText("to restore stops");
			restoreBtn.setEnabled(false); 
			restoreBtn.addActionListener(new ActionListener() {
				
				@Override 
				public void actionPerformed(ActionEvent e) {
					if (clonedTrip != null) {
						// The clone's stops are the original's in the same order, less the removed
						// ones, which come back at their places with the original's times.
						ArrayList<TgStop> stops = clonedTrip.getStops();
						// Example: original stops A, B, C, D and clone A, D. A matches at k 0; B
						// is inserted at 1, giving A, B, D; C is inserted at 2, giving A, B, C, D;
						// D then matches at 3.
						int k = 0;
						for (TgStop stop : selectedTrip.getStops()) {
							// The size check covers stops removed from the tail, which are
							// appended once k reaches the end of the list.
							if (k >= stops.size() || !stops.get(k).getStopId().equals(stop.getStopId())) {
								stops.add(k, new TgStop(stop.getStopId(), stop.getArrivalTime(), stop.getDwellTime()));
							}
							k++;
						}
						stopsChanged();
					}
				}
			});
		}
		return restoreBtn;
	}

	/**
	 * After stops were removed or restored: repaints the clone and clears the stop selection.
	 * selectedStop is cleared first, so resetting the spinners changes no stop.
	 */
	private void stopsChanged() {
		selectedStop = null;
		removeBtn.setEnabled(false);
		tgPanel.setSelectedTgStop(null);
		tgPanel.repaintTrip(clonedTrip);
		stopField.setText("");
		stopTimeSpinner.setTime(0);
		dwellTimeSpinner.setTime(0);
		stopTimeSpinner.setEnabled(false);
		dwellTimeSpinner.setEnabled(false);
	}

	private Component getRemoveBtn() {
		if (removeBtn == null) {
			removeBtn = new JButton();
			Util.setIcon(removeBtn, TrainGraph.class, "images/removeStop.png", "remove");
			removeBtn.setToolTipText("to remove the stop");
			removeBtn.setEnabled(false); 
			removeBtn.addActionListener(new ActionListener() {
				
				@Override 
				public void actionPerformed(ActionEvent e) {
					if (clonedTrip != null && selectedStop != null) {
						clonedTrip.removeStop(selectedStop);
						stopsChanged();
					}
				}
			});
		}
		return removeBtn;
	}

	private Component getCtlPanel() {
		JPanel ctlPanel = new JPanel();
		ctlPanel.setLayout(new GridLayout(2, 1));
		ctlPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		ctlPanel.add(getCancelBtn());
		ctlPanel.add(getOkBtn());
		return ctlPanel;
	}

	private Component getOkBtn() {
		if (okBtn == null) {
			okBtn  = new JButton();
			Util.setIcon(okBtn, TrainGraph.class, "images/ok.png", "ok");
			okBtn.setToolTipText("to commit the modification");
			okBtn.setEnabled(false);
			okBtn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (clonedTrip != null) {
						try {
							server.commitTripChange(clientStub, clonedTrip);
						} catch (RemoteException remoteException) {
							JOptionPane.showMessageDialog(trainGraph,
									"failed to commit edit of " 
									+ clonedTrip.getId()
									+ "\nError message: "
									+ remoteException.getMessage());
						}
						// Closes after success and after a reported failure alike, and closeDialog
						// releases the server lock in both cases.
						closeDialog();
					}
				}
			});
		}
		return okBtn;
	}

	private Component getCancelBtn() {
		JButton cancelBtn = new JButton();
		Util.setIcon(cancelBtn, TrainGraph.class, "images/cancel.png", "cancel");
		cancelBtn.setToolTipText("quit without committing the changes");
		cancelBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		return cancelBtn;
	}

	
	/* methods related to event handling */
	public void closeDialog() {
		
		// Only a trip that was locked successfully is kept here, since mlTripSelection nulls it
		// when locking fails. Unlock errors are printed and do not stop the cleanup below.
		if (selectedTrip != null) {
			try {
				server.unlockTrip(selectedTrip);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tgPanel.setSelectionEnabled(false);
		tgPanel.removeMouseListener(mlTripSelection);
		// Both mouse listeners are removed because which one is registered depends on whether a
		// trip was taken; removing a listener that is not registered does nothing in AWT.
		tgPanel.removeMouseListener(mlStopSelection);
		tgPanel.removeTripSelectionListener(this);
		tgPanel.clearSelectedTgTtrip();
		// Clearing the local trip stops the panel from drawing the clone after the dialog is gone.
		tgPanel.setLocalTgTrip(null);
		dwellTimeSpinner.removeChangeListener(dwellTimeChangeListener);
		stopTimeSpinner.removeChangeListener(stopTimeChangeListener);
		startTimeSpinner.removeChangeListener(startTimeChangeListener);
		
		dispose();
	}
	
	private MouseListener mlStopSelection = new MouseAdapter() {
		
		@Override
		public void mousePressed(MouseEvent e) {
			if (clonedTrip == null) {
				return;
			}
			// The panel resolves the press position to a stop of the clone; a press off any stop
			// clears the selection and disables the stop controls.
			selectedStop = tgPanel.selectStop(e.getX(), e.getY());
			if (selectedStop == null) {
				stopField.setText("");
				stopTimeSpinner.setTime(0);
				removeBtn.setEnabled(false);
				stopTimeSpinner.setEnabled(false);
				dwellTimeSpinner.setEnabled(false);
			} else {
				// Removal is offered only while the clone has more than two stops. With three
				// stops the button is enabled; after one is removed, stopsChanged disables it, and
				// a new selection on the two remaining stops keeps it off.
				removeBtn.setEnabled(clonedTrip.getStopNumber() > 2);
				stopField.setText(selectedStop.getStopId());
				stopTimeSpinner.setTime(selectedStop.getArrivalTime());
				dwellTimeSpinner.setTime(selectedStop.getDwellTime());
				stopTimeSpinner.setEnabled(true);
				dwellTimeSpinner.setEnabled(true);
			}
			tgPanel.setSelectedTgStop(selectedStop);
		}
	};
	
	private ChangeListener startTimeChangeListener = new ChangeListener() {
		
		@Override
		public void stateChanged(ChangeEvent e) {
			if (clonedTrip != null) {
				// Start-time edits go only to the clone; the server sees them only when OK
				// commits.
				clonedTrip.setStartTime(startTimeSpinner.getTime());
				tgPanel.repaintTrip(clonedTrip);
			}
		}
	};
	
	private ChangeListener dwellTimeChangeListener = new ChangeListener() {
		
		@Override
		public void stateChanged(ChangeEvent e) {
			if (clonedTrip != null && selectedStop != null) {
				clonedTrip.setDwellTime(selectedStop, dwellTimeSpinner.getTime());
				tgPanel.repaintTrip(clonedTrip);
				// Refreshes the start spinner from the clone after the edit, so it shows whatever
				// start time the clone now reports.
				startTimeSpinner.setTime(clonedTrip.getStartTime());
			}
		}
	};
	
	private ChangeListener stopTimeChangeListener = new ChangeListener() {
		
		@Override
		public void stateChanged(ChangeEvent e) {
			if (clonedTrip != null && selectedStop != null) {
				clonedTrip.setArrivalTime(selectedStop, stopTimeSpinner.getTime());
				tgPanel.repaintTrip(clonedTrip);
				startTimeSpinner.setTime(clonedTrip.getStartTime());
			}
		}
	};
	
	private MouseListener mlTripSelection = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			TripEditDialog.this.selectedTrip = 
					tgPanel.getSelectedTgTrip();
			if (selectedTrip != null) {
				try {
					// The lock comes first: cloning and the switch to stop editing happen only
					// once the server has accepted the lock.
					server.lockTrip(clientStub, selectedTrip);
				} catch (Exception te) {
					JOptionPane.showMessageDialog(trainGraph, 
							"Trip " + selectedTrip.getId() + " locked");
					// The lock belongs to another client, so closing the dialog must not unlock it.
					selectedTrip = null;
					return;
				} 
				clonedTrip = selectedTrip.clone(0, selectedTrip.getId());
				tgPanel.setLocalTgTrip(clonedTrip);
				okBtn.setEnabled(true);
				// Restore is offered only when isComplete reports false for the clone.
				restoreBtn.setEnabled(!clonedTrip.isComplete());
				tripField.setText(clonedTrip.getId());
				startTimeSpinner.setTime(clonedTrip.getStartTime());
				// From here on, presses on the panel select stops of the clone rather than trips,
				// and the trip cannot be changed without closing the dialog.
				tgPanel.setSelectionEnabled(false);
				tgPanel.removeMouseListener(mlTripSelection);
				tgPanel.addMouseListener(mlStopSelection);
				// The change listeners are attached only now, so the setTime call above does not
				// feed back into the clone.
				startTimeSpinner.addChangeListener(startTimeChangeListener);
				stopTimeSpinner.addChangeListener(stopTimeChangeListener);	
				dwellTimeSpinner.addChangeListener(dwellTimeChangeListener);
			}
		}
	};

	@Override
	public void tripSelected(TgTrip targetTrip) {
		// Until a trip is taken, this shows the panel's current selection; a null trip resets the
		// field and sets the start spinner to 0.
		if (targetTrip == null) {
			tripField.setText("");
			startTimeSpinner.setTime(0);
		} else {
			tripField.setText(targetTrip.getId());
			startTimeSpinner.setTime(targetTrip.getStartTime());
		}
	}
}
