/*
 * Lets the user clone a trip on the train graph from a small undecorated, non-modal window pinned
 * to the top right of the main frame. The constructor turns on trip selection in the panel and
 * listens for mouse presses and trip selections. A press while a trip is selected asks the server
 * for a new trip id, clones the trip, shows the clone as the panel's local trip and then stops
 * selection and mouse listening. From then on the start-time spinner moves and repaints the clone.
 * OK sends the clone to the server and, like cancel, ends in closeDialog, which undoes the
 * registrations on the panel.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.tgServer.TgServer;
import server.model.timetable.TgTrip;

import util.Util;

public class TripCloneDialog extends JDialog implements TripSelectionListener {
	private JTextField		sampleTripField		= new JTextField(5);
	private JTextField		newTripField		= new JTextField(5);
	private TimeSpinner		startTimeSpinner	= new TimeSpinner(true);
	private TgTrip			newTrip;
	
	/**
	 * Writes the spinner time into the clone and repaints it; the null check covers a change
	 * arriving before any clone exists.
	 */
	private ChangeListener timeChangeListener	= new ChangeListener(){
		
		@Override
		public void stateChanged(ChangeEvent e) {
			if(newTrip != null){
				newTrip.setStartTime(startTimeSpinner.getTime());
				tgPanel.repaintTrip(newTrip);
			}
		}
		
	};
	
	private MouseListener ml = new MouseAdapter(){

		@Override
		public void mousePressed(MouseEvent e) {
			TgTrip trip = tgPanel.getSelectedTgTrip();

			if(trip != null){
				try {
					newTrip = trip.clone(0, server.getNewTripId());
					newTripField.setText(newTrip.getId());
					tgPanel.setLocalTgTrip(newTrip);
					insertBtn.setEnabled(true);

					sampleTripField.setText(trip.getId());
					// Set before the change listener is attached below, so loading the clone's own
					// time is not written back and repainted.
					startTimeSpinner.setTime(newTrip.getStartTime());
					
					// Selection and this listener are turned off so a further click cannot replace
					// the clone.
					tgPanel.setSelectionEnabled(false);
					tgPanel.removeMouseListener(this);
					startTimeSpinner.addChangeListener(timeChangeListener);
				} catch (RemoteException e1) {
					JOptionPane.showMessageDialog(trainGraph, "failed to get a new trip number."
							+ "\nError Message: " + e1.getMessage());
				}
			}
		}
	};
	private TgPanel			tgPanel;
	private TrainGraph		trainGraph;
	private JButton			insertBtn;
	private TgServer		server;
	private TgClient		clientStub;
	
	public TripCloneDialog(TrainGraph trainGraph, TgPanel tgPanel, TgClientImpl client){
		super(trainGraph, "clone Trip", false);
		
		this.trainGraph	= trainGraph;
		this.tgPanel	= tgPanel;
		this.server		= client.getTgServer();
		this.clientStub	= client.getTgClientStub(); 
		
		add(getInfoPanel());
		add(getCtlPanel(), BorderLayout.EAST);
		
		// decorations
		setUndecorated(true);
		pack();
		
		// situation dependent decorations
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setAlwaysOnTop(true);
		Rectangle bounds = trainGraph.getBounds();		
		// Top-right corner of the main window, inset by 5 pixels.
		setLocation(bounds.x + bounds.width - this.getWidth() - 5, bounds.y + 5);
		setVisible(true);
		
		// register listeners
		tgPanel.setSelectionEnabled(true);
		tgPanel.addMouseListener(ml);
		tgPanel.addTripSelectionListener(this);
	}
	
	private Component getCtlPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 1));
		panel.setBorder(new BevelBorder(BevelBorder.RAISED));
		
		panel.add(getCancelBtn());
		panel.add(getOkBtn());
		
		return panel;
	}
	
	private JButton getOkBtn(){
		if(insertBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/ok.png", "ok");
			btn.setToolTipText("insert the trip");
			btn.setEnabled(false);
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					if(newTrip == null){
						return;
					}
					
					// The id is read from the text field at insert time, so a number typed over
					// the server-issued one is used.
					newTrip.setId(newTripField.getText());
					
					try {
						server.insertTrip(clientStub, newTrip);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(trainGraph, "Inserting trip failed."
								+ "\nError Message: " + e1.getMessage());
						
						// don't close this dialog
						return;
					}
					
					 closeDialog();
				}
				
			});
			this.insertBtn = btn;
		}
		return insertBtn;
	}
	
	private JButton getCancelBtn(){
		JButton btn = new JButton();
		Util.setIcon(btn, TrainGraph.class, "images/cancel.png", "cancel");
		btn.setToolTipText("quit without inserting the trip");
		btn.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
			
		});
		
		return btn;
	}

	private Component getInfoPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED));
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel("Select a sample trip. The new trip will " +
				"be a copy of the sample trip, with a different number and start time."), 
				BorderLayout.NORTH);
		JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		panel2.add(new JLabel("Reference Trip:"));
		panel2.add(sampleTripField);
		panel2.add(new JLabel("Trip Number:"));
		panel2.add(newTripField);
		panel2.add(new JLabel("Start Time:"));
		panel2.add(startTimeSpinner);
		panel.add(panel2);
		
		// make the reference trip field read-only
		sampleTripField.setEditable(false);
		sampleTripField.setFocusable(false);
		
		return panel;
	}
	
	public TgTrip getNewTrip(){
		return newTrip;
	}

	@Override
	public void tripSelected(TgTrip trip) {
		if(trip == null){
			sampleTripField.setText("");
			startTimeSpinner.setTime(0);
		}
		else{
			sampleTripField.setText(trip.getId());
			startTimeSpinner.setTime(trip.getStartTime());
		}
	}
	
	/**
	 * Undoes what the constructor and mouse handler registered; removing the mouse listener again
	 * after the press handler already removed it has no effect in AWT.
	 */
	private void closeDialog(){
		tgPanel.removeMouseListener(ml);
		tgPanel.removeTripSelectionListener(this);
		tgPanel.setSelectionEnabled(false);
		tgPanel.clearSelectedTgTtrip();
		tgPanel.setLocalTgTrip(null);
		
		startTimeSpinner.removeChangeListener(timeChangeListener);
		dispose();
	}
}
