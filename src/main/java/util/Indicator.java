/*
 * Shows a boolean as a small square with a raised bevel, green when true and red when false, at a
 * fixed 10x10 size.
 */
package util;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class Indicator extends JPanel{
	/**
	 * All indicators return this one shared Dimension object for both sizes.
	 */
	private static Dimension dim = new Dimension(10, 10);
	
	public void setStatus(boolean status) {
		if(status)
			this.setBackground(Color.green);
		else
			this.setBackground(Color.red);
	}
	public Indicator(boolean status) {
		this.setBorder(new BevelBorder(BevelBorder.RAISED));
		setStatus(status);
	}
	public Dimension getPreferredSize()
	{
		return dim;
	}
	public Dimension getMinimumSize() {
		return dim;
	}
}
