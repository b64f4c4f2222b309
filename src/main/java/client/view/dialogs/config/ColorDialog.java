/*
 * Modal colour picker: a JColorChooser that starts at the given colour forwards its
 * selection-model change events to the supplied listener, and an ok button only disposes the
 * window.
 */
package client.view.dialogs.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ColorDialog extends JDialog {

	public ColorDialog(int x,int y,String title, Color initColor, ChangeListener changeListener) {
		// Has no owner frame; its position is set explicitly by setLocation below.
		super((JFrame)(null),title, true);
		JColorChooser colorChooser = new JColorChooser(initColor);
		colorChooser.getSelectionModel().addChangeListener(changeListener);
		add(colorChooser);
		add(getCtlPanel(),BorderLayout.SOUTH);
		pack();
		setLocation(x, y);
		// Because the dialog is modal, this call returns only after it is dismissed, so the
		// constructor blocks its caller.
		setVisible(true);
	}

	private Component getCtlPanel() {
		JPanel ctlPanel = new JPanel();
		ctlPanel.add(getOkBtn());
		return ctlPanel;
	}

	private Component getOkBtn() {
		JButton okBtn = new JButton("ok");
		okBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ColorDialog.this.dispose();
			}
		});
		return okBtn;
	}
	
	

}
