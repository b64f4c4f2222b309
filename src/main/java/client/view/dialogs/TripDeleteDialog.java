/*
 * Lets the user pick one trip on the train graph panel and have the server delete it. The
 * constructor places the dialog at the top-right of the owning TrainGraph window and registers a
 * mouse listener and a trip-selection listener on the panel. tripSelected echoes the panel's
 * current selection into a read-only field. The first mouse press that finds a selected trip fixes
 * it as the one to delete, enables the delete button and turns panel selection off. Both buttons
 * end in closeDialog, which unregisters everything from the panel before disposing.
 */
package client.view.dialogs;

import client.model.TgClient;
import client.model.TgClientImpl;
import client.view.TgPanel;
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
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import server.model.tgServer.TgServer;
import server.model.timetable.TgTrip;

import util.Util;

public class TripDeleteDialog extends JDialog implements
		TripSelectionListener {
	private TgPanel tgPanel;
	private JTextField tripField = new JTextField(5);
	private TrainGraph trainGraph;
	private JButton deleteBtn;
	
	/**
	 * Trip fixed by the first mouse press that found a selection; null until then, and the delete
	 * button does nothing while it is null.
	 */
	private TgTrip toDelete;
	private TgServer server;
	private TgClient clientStub;
	
	
	public TripDeleteDialog(TrainGraph trainGraph, TgPanel tgPanel, TgClientImpl client) {
		super(trainGraph, "Delete Trip", false);
		this.server = client.getTgServer();
		this.clientStub = client.getTgClientStub();
		this.trainGraph = trainGraph;
		this.tgPanel = tgPanel;
		this.add(getMainPanel());
		this.add(getCtlPanel(), BorderLayout.EAST);
		this.setUndecorated(true);
		this.pack();
		// Close requests are ignored, so the dialog closes only through its buttons, which run
		// closeDialog and detach the listeners from the panel.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setAlwaysOnTop(true);
		
		Rectangle r = trainGraph.getBounds();
		// Places the dialog 5 pixels inside the top-right corner of the TrainGraph bounds, using
		// the width that pack just computed.
		this.setLocation(r.x + r.width - this.getWidth() - 5, r.y + 5);
		this.setVisible(true);
		
		tgPanel.setSelectionEnabled(true);
		tgPanel.addMouseListener(ml);
		tgPanel.addTripSelectionListener(this);
	}
	
	private Component getCtlPanel() {
		JPanel ctlPanel = new JPanel();
		ctlPanel.setLayout(new GridLayout(2, 1));
		ctlPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		ctlPanel.add(getCancelBtn());
		ctlPanel.add(getDeleteBtn());
		return ctlPanel;
	}



	private Component getDeleteBtn() {
		if (deleteBtn == null) {
			deleteBtn  = new JButton();
			Util.setIcon(deleteBtn, TrainGraph.class, "images/ok.png", "ok");
			deleteBtn.setToolTipText("to delete the trip");
			deleteBtn.setEnabled(false);
			deleteBtn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (toDelete != null) {
						try {
							server.deleteTrip(clientStub, toDelete);
						} catch (RemoteException remoteException) {
							JOptionPane.showMessageDialog(trainGraph, 
									"failed to delete " + toDelete.getId()
									+ "\nError message: "
									+ remoteException.getMessage());
						}
						// Runs after success and after a reported RemoteException alike, so to
						// retry a failed delete the user has to reopen the dialog.
						closeDialog();
					}
				}
			});
		}
		return deleteBtn;
	}

	private Component getCancelBtn() {
		JButton cancelBtn = new JButton();
		Util.setIcon(cancelBtn, TrainGraph.class, "images/cancel.png", "cancel");
		cancelBtn.setToolTipText("quit without deleting");
		cancelBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		return cancelBtn;
	}

	public JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(new JLabel("Please select a trip, and then click to delete it...    "));
		mainPanel.add(tripField, BorderLayout.EAST);
		tripField.setEditable(false);
		tripField.setFocusable(false);
		return mainPanel;
	}
	
	public void closeDialog() {
		tgPanel.setSelectionEnabled(false);
		tgPanel.removeMouseListener(ml);
		tgPanel.removeTripSelectionListener(this);
		// Dropping the selection and listeners here keeps the disposed dialog from reacting to
		// later clicks on the graph.
		tgPanel.clearSelectedTgTtrip();
		dispose();
	}
	
	private MouseListener ml = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			TgTrip selectedTgTrip = tgPanel.getSelectedTgTrip();
			// A press that finds no selected trip changes nothing. Turning selection off after the
			// first hit keeps toDelete as the single trip this dialog will delete.
			if (selectedTgTrip != null) {
				deleteBtn.setEnabled(true);
				toDelete = selectedTgTrip;
				tgPanel.setSelectionEnabled(false);//could not delete multiple trips once!
			}
		}
	};

	@Override
	public void tripSelected(TgTrip targetTrip) {
		// A null trip clears the field, so the field shows an id only while the panel reports a
		// selection.
		if (targetTrip == null) {
			tripField.setText("");
		} else {
			tripField.setText(targetTrip.getId());
		}
	}
}
