/*
 * Builds a new trip on the current railway line, lets the user set its start time and direction
 * while the panel draws it, and sends it to the server. The constructor builds the panel, places
 * the dialog, asks the server for a new trip id, and creates the default-direction trip from the
 * spinner time. After that, the spinner and the two direction check boxes update or rebuild
 * newTrip and hand it to the panel as its local trip. OK inserts the trip and cancel discards it;
 * both clear the panel's local trip before disposing.
 */
package client.view.dialogs;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TimeSpinner;
import client.view.TrainGraph;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.timetable.RailwayLine;
import server.model.timetable.TgTrip;

import util.Util;

public class TripInsertDialog extends JDialog {

	private TrainGraph trainGraph;
	private TgClientImpl client;
	
	private TimeSpinner startTimeSpinner = new TimeSpinner(true);
	private JCheckBox normalCb;
	private JCheckBox reverseCb;
	private JTextField idField = new JTextField(5);

	private RailwayLine railwayLine;
	private String tripId;

	private TgPanel tgPanel;

	/**
	 * Trip being built and drawn; it is null until the constructor creates it, so spinner changes
	 * made before then are ignored.
	 */
	private TgTrip newTrip;
	
	public TripInsertDialog(TrainGraph trainGraph, TgPanel tgPanel, TgClientImpl client) {
		super(trainGraph, "Insert Trip", false);
		this.trainGraph = trainGraph;
		this.tgPanel = tgPanel;
		this.client = client;
		
		this.railwayLine = client.getCrtRailwayLine();
		
		this.add(getMainPanel());
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		this.pack();
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		Rectangle r = trainGraph.getBounds();
		this.setLocation(r.x + r.width - this.getWidth(), r.y);
		this.setVisible(true);
		
		try {
			tripId = client.getTgServer().getNewTripId();
			idField.setText(tripId);
		} catch (RemoteException remoteException) {
			JOptionPane.showMessageDialog(trainGraph,  
					"Error in getting new trip id.\n"
					+ "Error message: "
					+ remoteException.getMessage());
		}
		// Uses the spinner time set in getMainPanel, which is the system time of day.
		newTrip = railwayLine.createDefaultTrip(tripId, startTimeSpinner.getTime(), 60);
		tgPanel.setLocalTgTrip(newTrip);
	}

	private Component getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.add(idField);
		// tripId is still null here, because the constructor fetches it only after building the
		// panel; the field is filled in again once the server answers.
		idField.setText(tripId);
		
		mainPanel.add(new JLabel("start time:"));
		mainPanel.add(startTimeSpinner);
		
		startTimeSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (newTrip != null) {
					int time = startTimeSpinner.getTime();
					newTrip.setStartTime(time);
					tgPanel.repaintTrip(newTrip);
				}
			}
		});
		
		//set the time spinner to the current system time
		Calendar c = Calendar.getInstance();
		// Seconds since midnight: at 14:30:05 this is 14*3600 + 30*60 + 5 = 52205.
		int sec = c.get(Calendar.HOUR_OF_DAY)*3600 + 
				c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND);
		// newTrip is still null here, so the listener added above ignores this change.
		startTimeSpinner.setTime(sec);
		
		normalCb = new JCheckBox(railwayLine.getBegin() + "->" + railwayLine.getEnd(), true);
		reverseCb = new JCheckBox(railwayLine.getEnd() + "->" + railwayLine.getBegin(), false);
		
		normalCb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (normalCb.isSelected()) {
					newTrip = railwayLine.createDefaultTrip(tripId, startTimeSpinner.getTime(), 60);
					tgPanel.setLocalTgTrip(newTrip);
				}
			}
		});
		
		reverseCb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (reverseCb.isSelected()) {
					newTrip = railwayLine.createReverseTrip(tripId, startTimeSpinner.getTime(), 60);
					tgPanel.setLocalTgTrip(newTrip);
				}
			}
		});
			
		// The group keeps exactly one direction selected. Each box's listener rebuilds the trip
		// only when its own box ends up selected, and uses the current spinner time.
		ButtonGroup bg = new ButtonGroup();
		bg.add(normalCb);
		bg.add(reverseCb);
		mainPanel.add(normalCb);
		mainPanel.add(reverseCb);
		mainPanel.add(getCancelBtn());
		mainPanel.add(getOkBtn());
		return mainPanel;
	}

	private Component getOkBtn() {
		JButton okBtn = new JButton();
		Util.setIcon(okBtn, TrainGraph.class, "images/ok.png", "ok");
		okBtn.setToolTipText("To insert a trip");
		okBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (newTrip == null) {
					return;
				}
				// The id is read from the field at commit time, so whatever the field holds then
				// becomes the trip's id.
				newTrip.setId(idField.getText());
				try {
					client.getTgServer().insertTrip(client.getTgClientStub(), newTrip);
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(trainGraph,
							"Failed to insert a trip.\n"
							+ "Error message: " 
							+ exception.getMessage());
					// On failure the dialog stays open with the trip intact, so the insert can be
					// retried.
					return;
				}
				tgPanel.setLocalTgTrip(null);
				dispose();
			}
		});
		return okBtn;
	}

	private Component getCancelBtn() {
		JButton cancelBtn = new JButton();
		Util.setIcon(cancelBtn, TrainGraph.class, "images/cancel.png", "cancel");
		cancelBtn.setToolTipText("cancel");
		cancelBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tgPanel.setLocalTgTrip(null);
				dispose();
			}
		});
		return cancelBtn;
	}
}
