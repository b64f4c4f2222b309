/*
 * Loads the server's database folder, address and port from environment variables once, when the
 * class initializes, and makes sure the database folder exists. A missing variable, or a folder
 * that cannot be created, shows a Swing dialog and ends the process with status 0, so the getters
 * only return loaded values.
 */
package server.model.tgServer;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ServerEnv {

	/**
	 * Names of the environment variables that are read; the help text shows them too.
	 */
	public static final String 
		dbEnv = "TgServerDBFolder",
		saEnv = "TgServerAddress",
		spEnv = "TgServerPort";

	private static String tgServerDBFolder;
	private static String tgServerAddress;
	private static int tgServerPort;

	public static String getTgServerDBFolder() {
		return tgServerDBFolder;
	}

	public static String getTgServerAddress() {
		return tgServerAddress;
	}

	public static int getTgServerPort() {
		return tgServerPort;
	}


	static {

		tgServerDBFolder = loadEnv(dbEnv);
		
		tgServerAddress = loadEnv(saEnv);
		
		// A non-numeric port throws NumberFormatException here, which fails class initialization.
		tgServerPort = Integer.parseInt(loadEnv(spEnv));

		File dbFolder = new File(tgServerDBFolder);
		// mkok stays true when the path already exists, so creation is tried only when the path is
		// absent.
		boolean mkok = true;
		if (!dbFolder.exists())
			mkok = dbFolder.mkdirs();
		if (!mkok)
		{
			JOptionPane.showMessageDialog(null, "Failed to create folder " + tgServerDBFolder);
			System.exit(0);
		}
	}

	public static String loadEnv(String env) {
		String s = System.getenv(env);
		// System.exit stops the JVM before null could be returned, so callers never receive null.
		if (s == null) {
			JOptionPane.showMessageDialog(null, getServerInstallHelp());
			System.exit(0);
		}
		return s;
	}
	
	private static Object getServerInstallHelp() {
		JEditorPane ep = new JEditorPane();
		ep.setContentType( "text/html" );
		ep.setText( 
			new StringBuilder()
				.append("<html><h1>Server Install Instruction</h1>")
				.append("<p>The TgServer needs the following environment variables<ul>")
				.append( getClientInstallInstruction())
				.append("<li><b>")
				.append( dbEnv )
				.append( "</b> the folder on the TgServer machine ")
				.append( "where the database will be created.")
				.append( "</ul>")
				.append( "</p><p>")
				.append( "Please set the above environment variables, and restart the ")
				.append( "TgServer again.")
				.append( "</p><p>Sam Taylor, 21 October 2013<br>")
				.append( "Good Luck.")
				.append( "</p>").toString()
		);
		
		JScrollPane jp = new JScrollPane(ep);
		// The help HTML sits in a 500 by 400 scroll pane so the dialog keeps a fixed size.
		jp.setPreferredSize(new Dimension(500, 400));
		
		return jp;
	}

	/**
	 * Supplies the list items for the address and port variables, placed in the server help before
	 * the database folder item.
	 */
	private static String getClientInstallInstruction() {
		return new StringBuilder()
				.append("<li><b>")
				.append( saEnv)
				.append("</b> the IP address of the machine on ")
				.append("which the TgServer is to run. ")
				.append("Typical value could be \"localhost\". ")
				.append("However, if your machine get multiple IP addresses, ")
				.append("you may explicitly specify the IP address.")
				.append("<li><b>")
				.append( spEnv)
				.append("</b> the port that the TgServer uses to ")
				.append("communicate with TgClients. ")
				.append("Please make sure that the port number is not used by any ")
				.append("other application programs.")
				.toString();
		
	}

}
