/*
 * Main client window: it sets the Swing look and feel, builds a TgClientImpl that reports back to
 * this frame as its listener, and shows an option panel chosen by the logged-in profile type above
 * a TgPanel. login takes a user from a LoginDialog, switches the option card and loads the railway
 * line list; doLogoff undoes those steps and also runs when the connection is lost. Server updates
 * arriving through the listener methods are passed on to the TgPanel, the current option panel and
 * the dialogs.
 */
package client.view;

import client.model.TgClientImpl;
import client.model.TgClientListener;
import client.view.dialogs.LoginDialog;
import client.view.dialogs.MessageListDialog;
import client.view.dialogs.ProfileManagementDialog;
import client.view.optionPanels.CommonPanel;
import client.view.optionPanels.MaintainerPanel;
import client.view.optionPanels.OperatorPanel;
import client.view.optionPanels.ReadOnlyPanel;
import client.view.optionPanels.SupervisorPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.tgServer.TgServer;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;
import server.profile.ProfileType;

public class TrainGraph extends JFrame implements TgClientListener {
	public static void main(String[] args) {
		try {
			// A failure here only shows a message, and startup goes on with the current look and
			// feel.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		try {
			new TrainGraph();
		} catch (Exception e) {
			e.printStackTrace();
			// Writes the full stack trace into a scrollable text area, so a startup failure can be
			// read before the process exits.
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			pw.println("Error in starting Train Graph\n");
			pw.printf("Exception: %s\n", e.getClass().getCanonicalName());
			e.printStackTrace(pw);
			pw.close();
			JTextArea jtaMsg = new JTextArea(40, 70);
			jtaMsg.setText(writer.toString());
			JOptionPane.showMessageDialog(null, new JScrollPane(jtaMsg));
			System.exit(0);
		}
	}

	private final TgPanel tgPanel;
	private final TgClientImpl client;
	/**
	 * One option panel per profile type, filled in getOptionPanel; showOptionPanel picks from it
	 * by profileType.
	 */
	private HashMap<ProfileType, CommonPanel> optionPanelsMap = new HashMap<ProfileType, CommonPanel>();
	private CommonPanel crtOptionPanel;
	protected String username;
	private JPanel optionPanel;
	private ProfileType profileType = ProfileType.None;
	private final ProfileManagementDialog profileManagementDialog;
	private final MessageListDialog messageListDialog;

	public TrainGraph() throws RemoteException {
		super("GtG - welcome");
		tgPanel = new TgPanel();
		// Must follow tgPanel, since the client's monitor thread may report a connection change at
		// once and connectionChange uses tgPanel; crtOptionPanel can still be null then, hence its
		// check there.
		client = new TgClientImpl(this);
		profileManagementDialog = new ProfileManagementDialog(this, client);
		messageListDialog = new MessageListDialog(this, client);
		add(getOptionPanel(), BorderLayout.NORTH);
		add(tgPanel);
		// Closing is handled by the listener below, which logs the user off at the server before
		// exiting; remote failures there are ignored, so the window still closes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					if (client.getUsername() != null) {
						TgServer server = client.getTgServer();
						if (server != null) {
							server.logoff(client.getUsername());
						}
					}
				} catch (RemoteException ignored) {
				}
				setVisible(false);
				System.exit(0);
			}
		});
		setSize(1150, 500);
		setVisible(true);
	}

	@Override
	public void connectionChange(boolean b) {
		if (crtOptionPanel != null) {
			crtOptionPanel.setConnectionStatus(b);
		}
		tgPanel.setConnectionStatus(b);
		if (!b) {
			doLogoff();
		}
	}

	private Component getOptionPanel() {
		optionPanelsMap.put(ProfileType.None, new CommonPanel(this, client,
				tgPanel));
		optionPanelsMap.put(ProfileType.Operator, new OperatorPanel(this,
				client, tgPanel));
		optionPanelsMap.put(ProfileType.Supervisor, new SupervisorPanel(this,
				client, tgPanel));
		optionPanelsMap.put(ProfileType.Maintainer, new MaintainerPanel(this,
				client, tgPanel));
		optionPanelsMap.put(ProfileType.ReadOnly, new ReadOnlyPanel(this,
				client, tgPanel));
		this.optionPanel = new JPanel(new CardLayout());
		// Each card is named after its ProfileType, the same name showOptionPanel asks CardLayout
		// to show.
		for (ProfileType type : optionPanelsMap.keySet()) {
			CommonPanel optionPanel = optionPanelsMap.get(type);
			this.optionPanel.add(optionPanel, type.name());
		}
		profileType = ProfileType.None;
		showOptionPanel();
		return this.optionPanel;
	}

	public void logoff() {
		if (JOptionPane.showConfirmDialog(this, "Are you sure to logoff?",
				"Logoff", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		doLogoff();
	}

	private void doLogoff() {
		// Already logged off, so repeated disconnect reports do nothing.
		if (profileType == ProfileType.None) {
			return;
		}
		try {
			TgServer server = client.getTgServer();
			if (server != null) {
				server.logoff(username);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// profileType is reset before showOptionPanel so the None card is shown, and enableBtns
		// then acts on that card.
		profileType = ProfileType.None;
		tgPanel.setRailwayLine(null);
		client.setUser(null, null);
		try {
			client.setRailwayLine(null);
		} catch (RemoteException ignored) {
		}
		// An empty line list clears the line choices in the option panel and in the profile
		// dialog.
		this.railwayLineListFound(new String[] {});
		username = null;
		tgPanel.setMessage("Welcome to GtG");
		showOptionPanel();
		crtOptionPanel.enableBtns(false);
		setTitle("GtG" + " - welcome");
	}

	@Override
	public void messageUpdates(ArrayList<Message> messageList) {
		crtOptionPanel.setMessageList(messageList);
		messageListDialog.setMessageList(messageList);
	}

	@Override
	public void approvalListUpdate(LinkedList<Approval> approvals) {
		((SupervisorPanel) optionPanelsMap.get(ProfileType.Supervisor))
				.setApprovalList(approvals);
		ArrayList<Approval> approvalList = new ArrayList<>();
		approvalList.addAll(approvals);
		tgPanel.setPendingApprovalList(approvalList);
	}

	@Override
	public void railwayLineListFound(String[] railwayLinesArray) {
		// Also refreshes the profile dialog with the server's profile list when a server reference
		// is held.
		crtOptionPanel.setRailwayLineList(railwayLinesArray);
		profileManagementDialog.setRailwayLineList(railwayLinesArray);
		try {
			TgServer server = client.getTgServer();
			if (server != null) {
				profileManagementDialog.setProfileList(server.getProfileList(client.getTgClientStub()));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void railwayLineUpdated(RailwayLine railwayLine) {
	}

	@Override
	public void tgBlockListUpdated(ArrayList<TgBlock> tgBlockList) {
		tgPanel.setBlockList(tgBlockList);
	}

	@Override
	public void timeUpdate(long newTime) {
		tgPanel.updateTime(newTime);
	}

	public void login() {
		LoginDialog loginDialog = new LoginDialog(this, client);
		// A null username ends login with nothing changed.
		username = loginDialog.getUsername();
		if (username == null)
			return;
		profileType = loginDialog.getProfileType();
		showOptionPanel();
		if (profileType == ProfileType.Supervisor) {
			// Supervisors also request the approval list, passing the client stub.
			try {
				client.getTgServer().getApprovalList(client.getTgClientStub());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		setTitle("GtG " + profileType + " - " + username);
		// Stored on the client so that its getUsername answers the server with the new user.
		client.setUser(username, profileType);
		tgPanel.setMessage("select a railway line, please.");
		try {
			railwayLineListFound(client.getTgServer().getRailwayLineList(
					username));
		} catch (RemoteException e) {
			JOptionPane.showMessageDialog(this,
					"failed to get railwayline lst.\nError message: "
							+ e.getMessage());
		}
	}

	private void showOptionPanel() {
		// profileType must be a key put in getOptionPanel; the chosen card gets the current
		// connection state before it is shown.
		crtOptionPanel = optionPanelsMap.get(profileType);
		crtOptionPanel.setConnectionStatus(client.isConnected());
		((CardLayout) optionPanel.getLayout()).show(optionPanel,
				profileType.name());
	}

	@Override
	public void profileListUpdate(ArrayList<Profile> profileList) {
		profileManagementDialog.setProfileList(profileList);
	}

	public ProfileManagementDialog getProfileManagementDialog() {
		return profileManagementDialog;
	}

	public MessageListDialog getMessageListDialog() {
		return messageListDialog;
	}

	@Override
	public void setTgPanelConfig(TgPanelConfig tgPanelConfig) {
		tgPanel.setConfig(tgPanelConfig);
	}

	public TgPanelConfig getTgPanelConfig() {
		return tgPanel.getTgPanelConfig();
	}

	@Override
	public void setPendingApprovalList(ArrayList<Approval> approvals) {
		tgPanel.setPendingApprovalList(approvals);
	}
}
