/*
 * Check box with no text that starts in the given state and reports each toggle to the given
 * listener.
 */
package client.view.dialogs.config;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class BooleanEditor extends JCheckBox {
	public BooleanEditor(boolean selected, ActionListener actionListener) {
		super("", selected);
		addActionListener(actionListener);
	}

}
