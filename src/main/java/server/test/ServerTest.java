/*
 * Runs a train graph server inside a Swing window that acts as its listener and shows a rolling
 * log of server and client events. The constructor starts TgServerImpl, registers three railway
 * lines, builds seven blocks per line and hands them to the server, exiting the process if any
 * step fails. Closing the window shuts the server down before exiting.
 */
package server.test;

import client.model.TgClient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import server.model.tgServer.RegistrationRecord;
import server.model.tgServer.ServerEnv;
import server.model.tgServer.TgServerImpl;
import server.model.tgServer.TgServerListener;
import server.model.timetable.LineStop;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;

public class ServerTest extends JFrame implements TgServerListener {
	
	private JTextArea area = new JTextArea(20, 50);
	private TgServerImpl server;
	private ArrayList<TgBlock> blocks = new ArrayList<TgBlock>();
	/**
	 * Log lines for the text area, oldest first, capped at 100 by appendInfo.
	 */
	private LinkedList<String> sysMessages = new LinkedList<String>();
	
 	private ServerTest() {
 		super("TgServer Test");
		try {
			// The server must exist before initTimetable, which registers lines on it; on failure
			// the full stack trace is shown in the text area inside a dialog and the process
			// exits.
			server = new TgServerImpl(this);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("Error in starting the Train Graph Server\n");
			pw.printf("Exception: %s\n\n", e.getClass().getCanonicalName());
			e.printStackTrace(pw);
			pw.close();
			area.setText(sw.toString());
			JOptionPane.showMessageDialog(null, new JScrollPane(area));
			System.exit(0);
		}
		try {
			initTimetable();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error in initializing timetable.\n"
					+ e.getMessage());
			System.exit(0);
		}
		add(new JScrollPane(area));
		// Closing is left to the listener below so the server is shut down first; shutdown errors
		// are ignored so the exit still happens.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					server.shutdown();
				} catch (Exception e1) {
				}
				dispose();
				System.exit(0);
			}
		});
		pack();
		setVisible(true);// 显示窗口
	} //ServerTest()
 	
 	public void initTimetable() throws Exception {
 		RailwayLine line1 = getLine1();
		server.addRailwayLine(line1);
		RailwayLine line2 = getLine2();
		server.addRailwayLine(line2);
		RailwayLine line3 = getLine3();
		server.addRailwayLine(line3);
		Random rand = new Random();
		// Each line's blocks start at time 7200 with interval 60; travel time is random, 275 to
		// 394 on Line1 and 255 to 344 on the others, with dwell times 420 and 300.
		initBlocks(line1, 7200, 60, 275 + rand.nextInt(120), 420);
		initBlocks(line2, 7200, 60, 255 + rand.nextInt(90), 300);
		initBlocks(line3, 7200, 60, 255 + rand.nextInt(90), 300);
		server.setTgBlocks(blocks);
 	}

	private RailwayLine getLine3() throws Exception {
 		ArrayList<LineStop> stops = new ArrayList<LineStop>();
 		stops.add(new LineStop("ST1", 1));
 		stops.add(new LineStop("ST2", 2));
 		stops.add(new LineStop("ST3", 3));
 		stops.add(new LineStop("ST4", 4));
 		stops.add(new LineStop("ST5", 5));
 		stops.add(new LineStop("ST6", 6));
 		stops.add(new LineStop("ST7", 7));
 		stops.add(new LineStop("ST8", 8));
 		stops.add(new LineStop("ST9", 9));
 		try {
			return new RailwayLine("Line3", stops);
		} catch (Exception e) {
			throw new Exception("Error in railway Line3.\n" + e.getMessage());
		}
	}

	@Override
	public void tgServerStarted() {
		appendInfo("Train graph server Started");
	}

	@Override
	public void tgClientRenewed(TgClient client) {
		
	}

	@Override
	public void tgClientRegistered(TgClient client) {
		StringBuffer sb;
		try {
			// getClientId is a remote call; if it fails the log shows Unknown instead.
			sb = new StringBuffer(client.getClientId());
		} catch (RemoteException e) {
			sb = new StringBuffer("Unknown");
		}
		sb.append(" registered");
		appendInfo(sb.toString());
	}

	@Override
	public void tgClientExpired(RegistrationRecord record) {
		StringBuffer sb = new StringBuffer(record.getClientName());
		sb.append(" expired");
		appendInfo(sb.toString());
	}

	private void appendInfo(String info) {
		sysMessages.addLast(info);
		//set max messages to 100, remove the oldest if over 100
		if (sysMessages.size() > 100) {
			sysMessages.removeFirst();
		}
		// The whole log is rebuilt each time and the caret moved to its end so the area scrolls to
		// the newest message.
		StringBuffer sb = new StringBuffer();
		//display all the messages to the frame
		for (String msg : sysMessages) {
			sb.append(msg).append("\n");
		}
		area.setText(sb.toString());
		area.setCaretPosition(sb.length());
	}

	
	public void initBlocks(RailwayLine line, int startTime, int interval, 
			int travelTime, int dwellTime) {
		TgBlock block = new TgBlock(line, travelTime, dwellTime,
				interval, startTime);
		blocks.add(block);
		// here we clone six blocks after the original one
		int offset = (block.getTrips().get(1).getArrivalTime() + interval
				- startTime) / 7;
		// The offset splits the span from startTime to one interval past trip 1's arrival into
		// seven parts, for the original and six clones, each made from the block before it. If
		// trip 1 arrived at 7900, offset would be (7900 + 60 - 7200) / 7 = 108 with integer
		// division.
		for (int i = 0; i < 6; ++i) {
			block = block.clone(offset);
			blocks.add(block);
		}
	}

 	private RailwayLine getLine1() throws Exception {
 		ArrayList<LineStop> stops = new ArrayList<LineStop>();
 		// Stop numbers give each station's position along the line; CAA, SOU and SPS also appear
 		// on Line2.
 		stops.add(new LineStop("BBS", 1));
 		stops.add(new LineStop("CAA", 2));
 		stops.add(new LineStop("SOU", 3));
 		stops.add(new LineStop("SPS", 4));
 		stops.add(new LineStop("DPN", 5));
 		stops.add(new LineStop("DEP", 6));
 		stops.add(new LineStop("UNH", 7));
 		try {
			// Construction errors are rethrown with the line name so the startup dialog shows
			// which line failed.
			return new RailwayLine("Line1", stops);
		} catch (Exception e) {
			throw new Exception("Error in railway Line1.\n" + e.getMessage());
		}
	}
 	
	private RailwayLine getLine2() throws Exception {
 		ArrayList<LineStop> stops = new ArrayList<LineStop>();
 		stops.add(new LineStop("SHM", 1));
 		stops.add(new LineStop("GCH", 2));
 		stops.add(new LineStop("CAA", 3));
 		stops.add(new LineStop("SOU", 4));
 		stops.add(new LineStop("SPS", 5));
 		stops.add(new LineStop("MCC", 6));
 		stops.add(new LineStop("RCM", 7));
 		stops.add(new LineStop("PLM", 8));
 		stops.add(new LineStop("SSS", 9));
 		stops.add(new LineStop("FSS", 10));
 		try {
			return new RailwayLine("Line2", stops);
		} catch (Exception e) {
			throw new Exception("Error in railway Line2.\n" + e.getMessage());
		}
	}

	public static void main(String[] args) {
		// derby.system.home points embedded Derby at the server's database folder and must be set
		// before the server starts.
		System.getProperties().setProperty("derby.system.home", 
				ServerEnv.getTgServerDBFolder());
		new ServerTest();
	}

	@Override
	public void tgServerMessage(String message) {
		appendInfo(message);
	}

}
