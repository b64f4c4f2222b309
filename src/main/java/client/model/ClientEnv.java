/*
 * Reads the TgServer address and port from environment variables once, when the class first loads,
 * and hands them out through static getters. If either variable is unset, an HTML help dialog
 * describing both is shown and the process exits.
 */
package client.model;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ClientEnv {
	private static String getClientInstallInstruction() {
		return "<li><b>TgServerAddress</b> the IP address of the machine on which the TgServer is to run. Typical value could be \"localhost\". However, if your machine get multiple IP addresses, you may explicitly specify the IP address."
				+ "<li><b>TgServerPort</b> the port that the TgServer uses to communicate with TgClients. Please make sure that the port number is not used by any other application programs.";
	}

	public static String getTgServerAddress() {
		return tgServerAddress;
	}

	public static int getTgServerPort() {
		return tgServerPort;
	}

	private static String tgServerAddress;

	private static int tgServerPort;
	static {
		tgServerAddress = loadEnv("TgServerAddress");
		String s = loadEnv("TgServerPort");
		tgServerPort = Integer.parseInt(s);
	}

	/**
	 * Either returns the value or shows the install help and exits with status 0, so a caller
	 * never receives null.
	 */
	public static String loadEnv(String envName) {
		String envValue = System.getenv(envName);
		if (envValue == null) {
			JOptionPane.showMessageDialog(null, getClientInstallHelp());
			System.exit(0);
		}
		return envValue;
	}

	private static Object getClientInstallHelp() {
		JEditorPane jtp = new JEditorPane();
		jtp.setContentType("text/html");
		jtp.setText("<html><h1>TgClient Install Instruction</h1>"
				+ "<p>The TgClient needs the following environment variables"
				+ "<ul>" + getClientInstallInstruction() + "</ul>"
				+ "</p><p>"
				+ "Please set the above environment variables, and restart the "
				+ "TgClient again." + "</p>"
				+ "<p>" + "Alex Example, 21 October 2013<br>"
				+ "Good Luck." + "</p>");
		// The 500×300 scroll pane bounds the dialog's size, however long the HTML text is.
		JScrollPane s = new JScrollPane(jtp);
		s.setPreferredSize(new Dimension(500, 300));
		return s;
	}
}
