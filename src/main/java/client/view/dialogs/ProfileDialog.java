/*
 * Modal dialog that asks for a profile type and user name and asks the server to create that
 * profile. The constructor blocks in setVisible until the dialog is hidden, either by cancel or by
 * a successful createProfile. Both the OK button and Enter in the name field call createProfile.
 * Afterwards the caller checks isOk and, when it is true, reads getProfileType and getUsername. An
 * on-screen keyboard appears beside the form only while the name field has focus.
 */
package client.view.dialogs;

import client.model.TgClientImpl;
import client.view.TrainGraph;
import client.view.dialogs.keyboard.SoftKeyboard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import server.profile.ProfileType;

public class ProfileDialog extends JDialog {
	private TrainGraph tg;
	private TgClientImpl client;
	/**
	 * True only after the server accepted the profile; cancel and every failed attempt leave it
	 * false.
	 */
	private boolean ok = false;
	private JComboBox<ProfileType>  typeCb;
	private JTextField nameField = new JTextField(10);
	protected ProfileType profileType;
	protected String username;
	private SoftKeyboard keyboard = new SoftKeyboard();

	public ProfileDialog(TrainGraph tg, TgClientImpl client) {
		super(tg, "New Profile", true);
		this.tg = tg;
		this.client = client;
		
		// init must run before getMainPanel, which places typeCb; typeCb is null until init
		// creates it.
		init();
		
		add(getMainPanel());
		add(keyboard, BorderLayout.EAST);
		pack();
		setLocationRelativeTo(tg);
		setVisible(true);
	}
	public void init() {
		keyboard.addJTextComponent(nameField);
		keyboard.setVisible(false);
		
		// Offers four types; ProfileType.None is not listed, though createProfile still rejects
		// it.
		ProfileType[] types = new ProfileType[] { 
				ProfileType.Operator,
				ProfileType.ReadOnly,
				ProfileType.Supervisor,
				ProfileType.Maintainer };
		typeCb = new JComboBox<ProfileType>(types);
		// Choosing a type moves focus to the name field, which in turn shows the keyboard.
		typeCb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nameField.requestFocus();
			}
		});
		nameField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				keyboard.setVisible(false);
				// pack resizes the dialog to make room for the keyboard in the east slot, or to
				// drop it.
				ProfileDialog.this.pack();
				ProfileDialog.this.validate();
			}
			@Override
			public void focusGained(FocusEvent e) {
				keyboard.setVisible(true);
				ProfileDialog.this.pack();
				ProfileDialog.this.validate();
			}
		});
		nameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createProfile();
			}
		});
	}
	private Component getCtlPanel() {
		JPanel panel = new JPanel();
		panel.add(getOkBtn());
		panel.add(getCancelBtn());
		return panel;
	}

	private Component getCancelBtn() {
		JButton ret = new JButton("cancel");
		
		ret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok = false;
				ProfileDialog.this.setVisible(false);
			}
		});
		return ret;
	}

	private Component getOkBtn() {
		JButton ret = new JButton("ok");

		ret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createProfile();
			}
		});
		return ret;
	}

	private Component getMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(getFieldPanel());
		panel.add(getCtlPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private Component getFieldPanel() {
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
		panel.setBorder(new TitledBorder("user"));

		addRow(panel, layout, new JLabel("Profile Type:", JLabel.TRAILING), typeCb, 0);
		addRow(panel, layout, new JLabel("User Name:", JLabel.TRAILING), nameField, 1);

		return panel;
	}

	/**
	 * Places the label in column 0 and the field in column 1 of the given row, both filling their
	 * cells; setConstraints stores a copy, so the one constraints object can be reused for the
	 * second cell.
	 */
	private void addRow(JPanel panel, GridBagLayout layout, JLabel l, Component f, int row) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		c.gridy = row;

		c.gridx = 0;
		layout.setConstraints(l, c);
		panel.add(l);

		c.gridx = 1;
		layout.setConstraints(f, c);
		panel.add(f);
	}
	
	public ProfileType getProfileType() {
		return profileType;
	}
	
	public String getUsername() {
		return username;
	}
	
	public boolean isOk() {
		return ok;
	}

	public void createProfile() {
		profileType = (ProfileType)typeCb.getSelectedItem();
		// Both values are stored before validation, so after a failed attempt the getters return
		// the rejected input; rely on them only when isOk is true.
		username = nameField.getText().trim();
		
		if (profileType == null || profileType == ProfileType.None) {
			JOptionPane.showMessageDialog(tg, "Please select profile type");
			return;
		}
		
		if (username.isEmpty()) {
			JOptionPane.showMessageDialog(tg, "Please enter user name");
			return;
		}
		
		try {
			// RemoteException is an IOException, so a remote failure lands in the catch, shows the
			// error and keeps the dialog open for another try.
			client.getTgServer().createProfile(client.getTgClientStub(), username, profileType);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(tg, "failed to create profile." +
					"\nError message: " + e.getMessage());
			return;
		}
		
		ok = true;
		setVisible(false);
	}
}
