/*
 * Collects a title and body for a new Message in a modal dialog, with an on-screen keyboard wired
 * to both text fields. Because the dialog is modal, the constructor's setVisible call blocks until
 * OK or Cancel disposes it. The caller then reads getMessage. It holds a Message built from the
 * trimmed text plus the owner and line id only when OK passed validation, and null otherwise.
 */
package client.view.dialogs;

import client.view.TrainGraph;
import client.view.dialogs.keyboard.SoftKeyboard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import server.db.Message;

import util.Util;

public class MessageEditor extends JDialog {
	private JTextField titleField = new JTextField(10);
	private JTextArea messageArea = new JTextArea(10, 30);
	private Message message;
	private final String owner;
	private final String lineId;
	private SoftKeyboard keyboard = new SoftKeyboard();
	
	public MessageEditor(JFrame tg, String owner, String lineId) {
		super(tg, "Message Editor", true);
		this.owner = owner;
		this.lineId = lineId;
		
		keyboard.addJTextComponent(titleField);
		keyboard.addJTextComponent(messageArea);
		
		// Pressing Enter in the title moves focus to the body rather than submitting.
		titleField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				messageArea.requestFocus();
			}

		});

		add(getMainPanel());
		add(keyboard, BorderLayout.EAST);
		add(getCtlPanel(), BorderLayout.SOUTH);
		setAlwaysOnTop(true);
		pack();

		// Places the dialog 50 pixels in from the frame's right edge and 50 below its top; a frame
		// at x=100 with width 1000 and a 400-wide dialog gives x=650.
		Rectangle r = tg.getBounds();
		setLocation(r.x + r.width - getWidth() -50, r.y + 50);
		// Must come last: as a modal dialog, this call does not return until the dialog is
		// disposed.
		setVisible(true);
	}

	public JPanel getMainPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new BorderLayout());
		panel.add(getTopPanel(), BorderLayout.NORTH);
		
		panel.add(new JScrollPane(messageArea));
		
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		
		return panel;
	}
	
	private Component getCtlPanel() {
		JToolBar panel = new JToolBar();
		
		panel.setFloatable(false);
		panel.setLayout(new FlowLayout(FlowLayout.TRAILING));
		panel.add(getCancelBtn());
		panel.add(getOkBtn());
		
		return panel;
	}

	private JButton getCancelBtn() {
		JButton ret = new JButton();
		
		Util.setIcon(ret, TrainGraph.class, "images/cancel.png", "cancel");
		
		ret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the result null so the caller can tell the edit was abandoned.
				message = null;
				dispose();
			}
		});
		return ret;
	}

	private JButton getOkBtn() {
		JButton ret = new JButton();
		
		Util.setIcon(ret, TrainGraph.class, "images/ok.png", "ok");
				
		ret.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String title = titleField.getText().trim();
				String msg = messageArea.getText().trim();
				
				// Both fields must be non-blank after trimming; otherwise the dialog stays open
				// and no Message is built.
				if (title.isEmpty() || msg.isEmpty()) {
					JOptionPane.showMessageDialog(
							MessageEditor.this, 
							"Please enter title & message.");
					
					return;
				}

				MessageEditor.this.message = new Message(
						owner, lineId, title, msg);

				MessageEditor.this.dispose();
			}
		});
		return ret;
	}
	
	private Component getTopPanel() {
		JToolBar cp = new JToolBar();
		
		cp.setLayout(new BorderLayout());
		cp.setFloatable(false);
		cp.add(new JLabel("Title: "), BorderLayout.WEST);
		cp.add(titleField);
		return cp;
	}
	
	/**
	 * Null until OK succeeds, and stays null if the window is closed any other way.
	 */
	public Message getMessage() {
		return message;
	}
}
