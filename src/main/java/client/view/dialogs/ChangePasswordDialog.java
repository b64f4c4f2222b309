/*
 * A modal dialog that reads the old password and the new one twice, with a soft keyboard attached
 * to all three fields. Pressing Enter moves focus down the fields; Enter in the last field, or the
 * ok button, runs doChangePassword. That method checks that both new entries match, then asks the
 * server to change the password for the client's username. It reports the outcome in a message
 * box. The constructor builds, packs and shows the dialog, so it blocks until the dialog is
 * hidden.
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
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ChangePasswordDialog extends JDialog {
    private JPasswordField oldField = new JPasswordField(10);
    private JPasswordField new1Field = new JPasswordField(10);
    private JPasswordField new2Field = new JPasswordField(10);
    private TgClientImpl client;
    private TrainGraph trainGraph;
    private SoftKeyboard keyboard = new SoftKeyboard();

    public ChangePasswordDialog(TrainGraph trainGraph, TgClientImpl client) {
        // Modal, so the setVisible(true) at the end of this constructor does not return until the
        // dialog is hidden.
        super(trainGraph, "change password", true);
        this.trainGraph = trainGraph;
        this.client = client;

        keyboard.addJTextComponent(oldField);
        keyboard.addJTextComponent(new1Field);
        keyboard.addJTextComponent(new2Field);

        // Enter in a password field fires its action listeners, chaining old → new → repeat →
        // submit.
        oldField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new1Field.requestFocus();
            }
        });
        new1Field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new2Field.requestFocus();
            }
        });
        new2Field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangePassword();
            }
        });

        add(getMainPanel());
        add(keyboard, BorderLayout.EAST);

        pack();
        setLocationRelativeTo(trainGraph);
        setVisible(true);
    }

    public JPanel getMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getTopPanel(), BorderLayout.NORTH);
        panel.add(getFieldPanel());
        panel.add(getCtlPanel(), BorderLayout.SOUTH);

        return panel;
    }

    private Component getCtlPanel() {
        JPanel panel = new JPanel();

        panel.add(getOkBtn());
        panel.add(getCancelBtn());

        return panel;
    }

    private Component getCancelBtn() {
        JButton button = new JButton("cancel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides without clearing the fields, so any typed text stays in them.
                JOptionPane.showMessageDialog(trainGraph, "password not changed");
                setVisible(false);
            }
        });
        return button;
    }

    private Component getOkBtn() {
        JButton button = new JButton("ok");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangePassword();
            }
        });
        return button;
    }

    private Component getFieldPanel() {
        JPanel panel = new JPanel();

        panel.setBorder(new TitledBorder("Change Password"));
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        // Calls the private five-argument add below, not JDialog.add; labels go in column 0 and
        // fields in column 1.
        add(new JLabel("old password:", SwingConstants.TRAILING), 0, 0, layout, panel);
        add(oldField, 0, 1, layout, panel);
        add(new JLabel("new password:", SwingConstants.TRAILING), 1, 0, layout, panel);
        add(new1Field, 1, 1, layout, panel);
        add(new JLabel("new password again:", SwingConstants.TRAILING), 2, 0, layout, panel);
        add(new2Field, 2, 1, layout, panel);

        return panel;
    }

    /**
     * Maps row to gridy and col to gridx; fill BOTH stretches each component across its cell.
     */
    private void add(Component comp, int row, int col, GridBagLayout layout, JPanel panel) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(comp, constraints);
        panel.add(comp);
    }

    private Component getTopPanel() {
        JPanel panel = new JPanel();

        try {
            // getUsername can throw RemoteException; on failure the stack trace is printed and the
            // panel stays empty.
            panel.add(new JLabel("Change password for " + client.getUsername()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return panel;
    }

    public void doChangePassword() {
        String oldPassword = new String(oldField.getPassword());
        String newPassword1 = new String(new1Field.getPassword());
        String newPassword2 = new String(new2Field.getPassword());

        // On a mismatch it returns before hiding, so the user can retry. The old password is not
        // checked here, and two empty new entries count as matching.
        if (!newPassword1.equals(newPassword2)) {
            JOptionPane.showMessageDialog(trainGraph, "new passwrods do not match");
            return;
        }

        try {
            client.getTgServer().changePasword(client.getUsername(), oldPassword, newPassword1);
            JOptionPane.showMessageDialog(trainGraph, "password changed");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(trainGraph, e.getMessage());
        }

        setVisible(false);
    }
}
