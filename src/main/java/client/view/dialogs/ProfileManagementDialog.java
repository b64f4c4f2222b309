/*
 * Manages user profiles in a modal dialog: a sorted, read-only table of profiles on the west, and
 * beside it the selected profile's assigned railway lines next to the list of all lines. Buttons
 * move lines between the two lists and add, delete or restore a user. Callers push data in through
 * setProfileList and setRailwayLineList. Selecting a table row runs setSelectedProfile, which
 * binds the user-line model to that profile's assigned-line list and sets which buttons are
 * enabled. Line edits change that list through the model and then send the selected profile to the
 * server with updateProfile; selected and newUsername are shared between the listeners and
 * setProfileList so that a refreshed list keeps or moves the selection.
 */
package client.view.dialogs;

import client.model.TgClientImpl;
import client.view.TrainGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import server.model.tgServer.NoUserFoundException;
import server.model.tgServer.PasswordNoMatchException;
import server.profile.Profile;

import util.Util;

public class ProfileManagementDialog extends JDialog {
	private TrainGraph			trainGraph;
	private TgClientImpl		client;
	/**
	 * Row indices from the table are used directly as indices into this model's array; no row
	 * sorter is installed, so view rows and model rows coincide.
	 */
	private ProfileTableModel	model		= new ProfileTableModel();
	private JTable				profileTable= new JTable(model);
	
	private ALModel				alModel		= new ALModel();
	private final JList<String>	allLineList	= new JList<String>(alModel);
	
	private ULModel				ulModel		= new ULModel();
	private final JList<String>	crtUserLineList	= new JList<String>(ulModel);

	/**
	 * Profile shown in the line lists; null when no table row is selected, in which case the
	 * delete, password and line buttons are disabled.
	 */
	private Profile				selected;
	
	private JButton				changePasswordBtn;
	private JButton				deleteBtn;
	private JButton				addBtn;
	private JButton				addLineBtn;
	private JButton				removeLineBtn;
	/**
	 * Name returned by the add-user dialog, kept until the next setProfileList call so that call
	 * selects the new user instead of the previous selection; it is set back to null there.
	 */
	protected String			newUsername;

	public ProfileManagementDialog(TrainGraph trainGraph, TgClientImpl client) throws RemoteException {
		super(trainGraph, "GtG User Management", true);
		this.trainGraph = trainGraph;
		this.client		= client;

		allLineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		allLineList.addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				String name = allLineList.getSelectedValue();
				// Enabled only for a line the user does not already have and only with a profile
				// selected, which keeps duplicates out of the user's list.
				addLineBtn.setEnabled(name != null && !ulModel.elements.contains(name) && selected != null);
			}
			
		});

		crtUserLineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		crtUserLineList.addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				String name = crtUserLineList.getSelectedValue();
				// Removal needs at least two lines, so this button cannot empty a profile's line
				// list.
				removeLineBtn.setEnabled(name != null && ulModel.getSize() > 1);
			}
			
		});

		JScrollPane jsp = new JScrollPane(profileTable);
		jsp.setPreferredSize(new Dimension(300, 300));
		add(jsp, BorderLayout.WEST);			
		// Builds all the buttons; this has to happen before the table listener is registered
		// below, because setSelectedProfile dereferences them.
		add(getLeftPanel());
		
		profileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		profileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A negative row means the selection was cleared, for example by clearSelection
				// after a delete, and maps to no profile.
				if(profileTable.getSelectedRow() >= 0){
					Profile profile = model.getRecord(profileTable.getSelectedRow());
					setSelectedProfile(profile);
				}
				else{
					setSelectedProfile(null);
				}
			}
			
		});
		
		pack();
	}
	
	/**
	 * Records the profile and syncs the user-line list and buttons to it. For a profile, delete
	 * and password are enabled and both list selections are cleared so a line chosen for the
	 * previous profile is not applied to this one; for null the user list is emptied and all four
	 * profile-dependent buttons are disabled.
	 */
	protected void setSelectedProfile(Profile selected) {
		this.selected = selected;
		if(this.selected != null){
			deleteBtn.setEnabled(true);
			changePasswordBtn.setEnabled(true);

			ulModel.setProfile(this.selected);
			crtUserLineList.clearSelection();
			allLineList.clearSelection();
		}
		else{
			ulModel.clear();
			deleteBtn.setEnabled(false);
			changePasswordBtn.setEnabled(false);
			addLineBtn.setEnabled(false);
			removeLineBtn.setEnabled(false);
		}
	}

	private Component getLeftPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(getLineListsPanel());
		panel.add(getCtlPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private Component getCtlPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		panel.add(getAddUserBtn());
		panel.add(Box.createHorizontalGlue());
		panel.add(getDeleteUserBtn());
		panel.add(Box.createHorizontalGlue());
		panel.add(getChangePasswordBtn());
		panel.add(Box.createHorizontalGlue());
		panel.add(getExitBtn());
		return panel;
	}

	private Component getExitBtn() {
		JButton btn = new JButton();
		Util.setIcon(btn, TrainGraph.class, "images/exit.png", "exit");
		btn.setToolTipText("Exit Profile Management Dialog");
		btn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog without disposing it, so it can be shown again with its
				// current state.
				ProfileManagementDialog.this.setVisible(false);
			}
			
		});
		return btn;
	}

	private Component getChangePasswordBtn() {
		if(changePasswordBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/restore_password.png", "password");
			btn.setToolTipText("restore password");
			btn.setEnabled(false);
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					if(selected != null){
						try {
							// Passes the selected user's name, stored password and name again;
							// success is reported whenever the call returns without an exception.
							client.getTgServer().changePasword(selected.getUsername(), selected.getPassword(), selected.getUsername());
							JOptionPane.showMessageDialog(trainGraph, selected.getUsername() + " password restored.");
						} catch (IOException | PasswordNoMatchException | NoUserFoundException e1) {
							JOptionPane.showMessageDialog(trainGraph, "failed to change password for " + selected.getUsername() + "\n\n" + e1.getMessage());
						}
					}
				}
				
			});
			changePasswordBtn = btn;
		}
		return changePasswordBtn;
	}

	private Component getDeleteUserBtn() {
		if(deleteBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/delete_user.png", "delete");
			btn.setToolTipText("delete a user");
			btn.setEnabled(false);
			
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					if(selected != null){
						// maybe you should not delete yourself
						try {
							// Deleting the user this client is logged in as is refused; if the
							// name cannot be fetched the check is skipped and deletion goes on to
							// the confirmation.
							String username = client.getUsername();
							if(selected.getUsername().equals(username)){
								JOptionPane.showMessageDialog(trainGraph, "suicide is not allowed.");
								return;
							}
						} catch (RemoteException e1) {
							// don't care
						}
						
						int result = JOptionPane.showConfirmDialog(trainGraph, "are you sure to delete " + selected.getUsername(), "Delete Profile", JOptionPane.YES_NO_OPTION);
						if(result != JOptionPane.YES_OPTION){
							return;
						}
						
						try {
							client.getTgServer().removeProfile(client.getTgClientStub(), selected.getUsername());
							
							// Clearing the table selection fires the row listener with row -1,
							// which resets the dialog to no selected profile.
							profileTable.clearSelection();
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(trainGraph, "failed to delete " + selected.getUsername()
									+ "\nError message: " + e1.getMessage());
						}
					}
					else{
						JOptionPane.showMessageDialog(trainGraph, "please select a profile first.");
					}					
				}
				
			});
			
			this.deleteBtn = btn;
		}
		return deleteBtn;
	}

	private Component getAddUserBtn() {
		if(addBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/add_user.png", "add");
			btn.setToolTipText("add a new user");
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// A null name ends the action with no change to the selection.
					newUsername = new ProfileDialog(trainGraph, client).getUsername();
					
					if(newUsername == null){
						return;
					}
					
					// The new user is selected now if already in the table; otherwise newUsername
					// makes a later setProfileList call select it.
					int row = model.getRowByUsername(newUsername);
					if(row >= 0){
						profileTable.setRowSelectionInterval(row, row);
						setSelectedProfile(model.getRecord(row));
					}
				}

			});
			this.addBtn = btn;
		}
		return addBtn;
	}

	private Component getLineListsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(getUserListPanel());
		panel.add(getListCtlPanel());
		panel.add(getAllListPanel());
		return panel;
	}

	private Component getListCtlPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalGlue());
		panel.add(getAddLineBtn());
		panel.add(Box.createVerticalStrut(20));
		panel.add(getRemoveLineBtn());
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	private Component getRemoveLineBtn() {
		if(removeLineBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/right_arrow.png", "remove");
			btn.setToolTipText("remove a line from the user's list");
			btn.setEnabled(false);			
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// Disabled up front; it is enabled again only through a new selection in the
					// user list.
					removeLineBtn.setEnabled(false);
					String text = crtUserLineList.getSelectedValue();
					// Removes from the list bound to the selected profile, so the profile sent
					// below already lacks this line.
					ulModel.removeElement(text);
					
					// send this back to the server
					try {
						// On failure the local change stays in the profile and only a message is
						// shown.
						client.getTgServer().updateProfile(client.getTgClientStub(), selected);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(trainGraph, "failed to update profile." + 
								"\nError message: " + e1.getMessage());
					}
					crtUserLineList.clearSelection();
					allLineList.clearSelection();
				}
				
			});
			
			this.removeLineBtn = btn;
		}
		return removeLineBtn;
	}

	private Component getAddLineBtn() {
		if(addLineBtn == null){
			JButton btn = new JButton();
			Util.setIcon(btn, TrainGraph.class, "images/left_arrow.png", "add");
			btn.setToolTipText("add a line to the user's list");
			btn.setEnabled(false);			
			btn.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					addLineBtn.setEnabled(false);
					String text = allLineList.getSelectedValue();
					// Appends to the selected profile's own line list, so the update below carries
					// the new line.
					ulModel.addElement(text);
					
					// send this back to the server
					try {
						client.getTgServer().updateProfile(client.getTgClientStub(), selected);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(trainGraph, "failed to update profile." + 
								"\nError message: " + e1.getMessage());
					}
					allLineList.clearSelection();
					crtUserLineList.clearSelection();
				}			
			});
			this.addLineBtn = btn;
		}
		return addLineBtn;
	}

	private Component getAllListPanel() {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(120, 100));
		panel.setBorder(new TitledBorder("all"));
		panel.setLayout(new BorderLayout());
		panel.add(allLineList);
		return panel;
	}
	
	private Component getUserListPanel() {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(120, 100));
		panel.setBorder(new TitledBorder("user's"));
		panel.setLayout(new BorderLayout());
		panel.add(crtUserLineList);
		return panel;
	}
	
	/**
	 * Replaces the table contents and restores a selection. A pending newUsername wins over the
	 * previously selected profile, which is matched by username rather than by object. For
	 * example, with bob selected and the new sorted list alice, bob, carol, row 1 is reselected;
	 * if bob is gone the selection is cleared.
	 */
	public void setProfileList(ArrayList<Profile> profileList){
		// Captured before the model changes, because the data-changed event clears the table
		// selection, and the row listener then sets selected to null.
		Profile sp = this.selected;
		
		this.model.setProfileList(profileList);
		
		int index = -1;
		if(sp == null && newUsername == null){
			setSelectedProfile(null);
		}
		else{
			if(newUsername != null){
				index = model.getRowByUsername(newUsername);
				newUsername = null;
			}
			else{
				index = model.getRowByUsername(sp.getUsername());	
			}			
			
			if(index >= 0){
				profileTable.setRowSelectionInterval(index, index);
				setSelectedProfile(model.getRecord(index));
			}
			else{
				profileTable.clearSelection();
				setSelectedProfile(null);
			}
		}
		
	}
	
	public void setRailwayLineList(String[] lines){
		this.alModel.setElements(lines);
	}
	
	/**
	 * Two read-only columns, username and profile type, where any column index other than 0 reads
	 * as type. The rows come from an array sorted with Arrays.sort, so Profile must be Comparable
	 * and rows follow its natural order.
	 */
	class ProfileTableModel extends DefaultTableModel{
		private Profile[]	elements;

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public String getColumnName(int colIndex) {
			switch(colIndex){
			case 0:
				return "Username";
			default:
				return "Type";
			}
		}

		@Override
		public synchronized int getRowCount() {
			if(elements == null){
				return 0;
			}
			else{
				return elements.length;
			}
		}

		@Override
		public synchronized Object getValueAt(int rowIndex, int colIndex) {
			Profile profile = this.elements[rowIndex];
			switch(colIndex){
			case 0:
				return profile.getUsername();
			default:
				return profile.getProfileType();
			}
		}

		/**
		 * Copies the list into a fresh array before sorting, so the caller's list order is
		 * untouched; fireTableDataChanged then makes the table reread every row.
		 */
		public synchronized void setProfileList(ArrayList<Profile> profileList) {
			this.elements = new Profile[profileList.size()];
			profileList.toArray(elements);
			Arrays.sort(elements);
			
			fireTableDataChanged();
		}
		
		public Profile getRecord(int rowIndex){
			return elements[rowIndex];
		}
		
		/**
		 * Linear search returning the first row with that name, or -1.
		 */
		public int getRowByUsername(String username){
			for(int i = 0 ; i < elements.length; i++){
				if(username.equals(elements[i].getUsername())){
					return i;
				}
			} 
			
			return -1;
		}
		
		public Profile getProfileByName(String name){
			if(elements == null){
				return null;
			}
			
			for(Profile profile: elements){
				if(profile.getUsername().equals(name)){
					return profile;
				}
			}
			
			return null;
		} 
	}
	
	/**
	 * Keeps its own list instead of DefaultListModel's storage, with getSize and getElementAt
	 * reading it. setProfile stores the profile's assigned-line list itself, so addElement and
	 * removeElement change that list directly.
	 */
	class ULModel extends DefaultListModel<String>{
		private ArrayList<String>	elements = new ArrayList<String>();
		
		public void setProfile(Profile profile){
			this.elements = profile.getAssignedLines();
			fireContentsChanged(this, 0, getSize() - 1);
		}
		
		public void addElement(String text){
			this.elements.add(text);
			fireContentsChanged(this, 0, getSize() - 1);
		}
		
		public boolean removeElement(Object text){
			this.elements.remove(text);
			fireContentsChanged(this, 0, getSize() - 1);
			return true;
		}
		
		public String getElementAt(int index){
			return this.elements.get(index);
		}

		public void clear() {
			// Null stands for no profile, and getSize reports 0 for it.
			this.elements = null;
			fireContentsChanged(this, 0, getSize() - 1);
		}

		public int getSize() {
			if(elements == null){
				return 0;
			}
			else{
				return elements.size();
			}
		}
	}
	
	/**
	 * Read-only model over the array passed to setElements; the array is held as given, and null
	 * gives an empty list.
	 */
	class ALModel extends DefaultListModel<String>{
		private String[]	elements;
		
		public void setElements(String[] elements){
			this.elements = elements;
			fireContentsChanged(this, 0, getSize() - 1);
		}
		
		public String getElementAt(int index){
			return this.elements[index];
		}
		
		public int getSize(){
			if(elements == null){
				return 0;
			}
			else{
				return elements.length;
			}
		}
	}
}
