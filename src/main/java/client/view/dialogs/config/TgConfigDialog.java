/*
 * Modal settings dialog for the train graph. It takes the graph's TgPanelConfig and shows Frame,
 * Colors and Lines tabs that edit that object in place. On ok it sends the config to the server
 * through the client and stays open with an error message if the call throws; cancel just hides
 * it.
 */
package client.view.dialogs.config;

import client.model.TgClientImpl;
import client.view.TrainGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import server.model.tgServer.TgPanelConfig;

/**
 * 用于配置运行图面板的显示设置<br>
 * <p>
 * 操作步骤：<br>
 * 1.显示配置界面<br>
 * 2.接受用户输入<br>
 * 3.点击ok，则向服务器提交当前设置内容<br>
 *   点击cancel，则关闭对话框<br>
 */

public class TgConfigDialog extends JDialog {

	private TrainGraph trainGraph;
	private TgClientImpl client;
	private TgPanelConfig config;
	
	public TgConfigDialog(TrainGraph parent, TgClientImpl client) {
		super(parent,"Configuration Dialog", true);
		this.trainGraph = parent;
		this.client = client;
		// The same instance is shared by all three tabs, so every edit reaches it before ok is
		// pressed.
		config = parent.getTgPanelConfig();
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add(new FrameConfigPanel(config),"Frame");
		tabbedPane.add(new ColorConfigPanel(config),"Colors");
		tabbedPane.add(new LineConfigPanel(config),"Lines");
		
		add(tabbedPane);
		
		add(getCtlPanel(), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		// Because the dialog is modal, the constructor returns only after the dialog is hidden.
		setVisible(true);
	}

	private Component getCtlPanel() {
		JPanel ctlPanel = new JPanel();
		ctlPanel.add(getCancelBtn());
		ctlPanel.add(getOkBtn());
		return ctlPanel;
	}

	private Component getCancelBtn() {
		JButton cancelBtn = new JButton("cancel");
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides without touching config; edits the tabs already wrote remain in that
				// object.
				TgConfigDialog.this.setVisible(false);
			}

		});
		return cancelBtn;
	}

	private Component getOkBtn() {
		JButton okBtn = new JButton("ok");
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					client.getTgServer().updateTgConfig(config);
				} catch (Exception err) {
					JOptionPane.showMessageDialog(trainGraph,
							"failed to update graphics config.\n\n"+err.getMessage());
					// Returns before hiding so the user can retry or cancel.
					return;
				}
				TgConfigDialog.this.setVisible(false);
			}
		});
		return okBtn;
	}

}
