/*
 * Shows a colour as a button background and lets the user change it. A click opens a modal
 * ColorDialog seeded with the last colour. The dialog's chooser reports each change back through
 * stateChanged, which repaints the button, updates the single CfgColor and notifies the caller's
 * ActionListener with this panel as source.
 */
package client.view.dialogs.config;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.model.tgServer.CfgColor;

/**
 * 用于显示当前颜色，点击打开配色对话框<br>
 * 
 * @see CfgColor
 */

public class ColorBtn extends JPanel implements ActionListener,
		ChangeListener {
	private JButton btn = new JButton();
	private ActionListener actionListener;
	private Color initColor;
	/**
	 * Created once and changed in place on every pick, so getCfgColor returns the same instance
	 * each time.
	 */
	private final CfgColor cfgColor;
	private String title;

	public ColorBtn(String title, Color initColor, ActionListener listener) {
		this.title = title;
		this.initColor = initColor;
		this.actionListener = listener;

		cfgColor = new CfgColor(initColor);

		btn.addActionListener(this);
		btn.setBackground(initColor);
		add(btn);
	}

	/**
	 * @return 本按钮的配色结果，可在传入的ActionListener的actionPerformed方法里获得<br>
	 *         样例代码：<br>
	 * 
	 *         public void actionPerformed(ActionEvent evt) { 
	 *         ColorBtn colorBtn = (ColorBtn) evt.getSource();
	 *		   CfgColor color = colorBtn.getCfgColor(); 
	 *		   ... 
	 *		   }
	 */
	public CfgColor getCfgColor() {
		return cfgColor;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		Point p=this.getLocationOnScreen();
		// Opens the dialog two panel-widths to the right of this panel's screen corner; a panel at
		// (100,50) that is 40 wide gives (180,50).
		int x=p.x+this.getWidth()*2;
		int y=p.y;

		new ColorDialog(x,y,title,initColor,this);
	}

	 
	/**
	 * 用户选择新颜色后触发，更新cfgColor，并通知ActionListener
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		Color color = ((ColorSelectionModel) e.getSource()).getSelectedColor();
		btn.setBackground(color);
		cfgColor.setColor(color);
		initColor = color;
		// Fires for every chooser change, not only on ok, so the caller sees each intermediate
		// colour.
		actionListener.actionPerformed(new ActionEvent(this,0,"color"));
	}
}
