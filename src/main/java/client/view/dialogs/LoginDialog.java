/*
 * A modal login dialog asking for username and password, with a soft keyboard attached to both
 * fields. doLogin trims the username, rejects an empty one, and calls the server's login with the
 * client's stub. It stores the returned ProfileType and hides on success. On failure it shows the
 * exception and stays open. The window close button is ignored, so the constructor returns only
 * after a successful login or Cancel. The caller then reads getUsername and getProfileType.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import server.profile.ProfileType;

public class LoginDialog extends JDialog {
    private TrainGraph trainGraph;
    private TgClientImpl client;
    private JTextField usernameField = new JTextField(10);
    private JPasswordField passwordField = new JPasswordField(10);
    /**
     * Set to null only by Cancel. After a failed login attempt it still holds the trimmed name
     * that was typed.
     */
    protected String username;
    /**
     * Null until a login call returns; a failed attempt leaves any earlier value unchanged.
     */
    protected ProfileType profileType;
    private JButton loginBtn;
    private SoftKeyboard keyboard = new SoftKeyboard();

    public LoginDialog(TrainGraph trainGraph, TgClientImpl client) {
        super(trainGraph, "Login Dialog", true);
        this.trainGraph = trainGraph;
        this.client = client;
        add(getMainPanel());
        keyboard.addJTextComponent(usernameField);
        keyboard.addJTextComponent(passwordField);
        add(keyboard, BorderLayout.EAST);
        pack();
        // With the close button ignored, Login success and Cancel are the only ways to dismiss the
        // dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(trainGraph);
        // Modal, so this call blocks until setVisible(false) runs in doLogin or in the Cancel
        // handler.
        setVisible(true);
    }

    private Component getCtlPanel() {
        JPanel panel = new JPanel();

        panel.add(getLoginBtn());
        panel.add(getCancelBtn());

        return panel;
    }

    private Component getCancelBtn() {
        JButton button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                username = null;
                setVisible(false);
            }
        });
        return button;
    }

    private Component getLoginBtn() {
        // Built once and reused on later calls.
        if (loginBtn == null) {
            JButton button = new JButton("Login");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doLogin();
                }
            });
            loginBtn = button;
        }
        return loginBtn;
    }

    private JPanel getMainPanel () {
        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());
        panel.add(getFieldPanel());
        panel.add(getCtlPanel(), BorderLayout.SOUTH);

        return panel;
    }

    private Component getFieldPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder("User name & password"));
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        add(panel, layout, 0, 0, new JLabel("User Name:", SwingConstants.TRAILING));
        add(panel, layout, 0, 1, usernameField);
        add(panel, layout, 1, 0, new JLabel("Password:", SwingConstants.TRAILING));
        add(panel, layout, 1, 1, passwordField);

        usernameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passwordField.requestFocus();
            }
        });
        passwordField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doLogin();
            }
        });

        return panel;
    }

    /**
     * Maps row to gridy and col to gridx; fill BOTH makes the component take its whole cell.
     */
    private void add(JPanel panel, GridBagLayout layout, int row, int col, Component comp) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(comp, constraints);
        panel.add(comp);
    }

    public String getUsername() {
        return username;
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    public void doLogin() {
        // Trimming first means input of only spaces becomes "" and is rejected below.
        username = usernameField.getText().trim();
        if (username.isEmpty()) {
            JOptionPane.showMessageDialog(trainGraph, "Please enter your username");
            return;
        }
        String password = new String(passwordField.getPassword());
        try {
            // The dialog hides only when login returns normally. On any exception it shows the
            // class name and message and stays open.
            profileType = client.getTgServer().login(client.getTgClientStub(), username, password);
            setVisible(false);
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(trainGraph, "failed to login.\nException: "
                    + e1.getClass().getCanonicalName() + "\nError message: "
                    + e1.getMessage());
        }
    }
}
