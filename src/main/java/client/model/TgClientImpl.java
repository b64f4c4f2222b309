/*
 * Client side of the RMI link: it exports itself as a remote object, finds the server in the
 * registry, and passes each server callback to one TgClientListener. A daemon ConnectionMonitor
 * thread registers the client stub with the server about once a second, looks the server up again
 * after any failure, and reports the outcome through setConnected. server is volatile because the
 * monitor thread replaces it while UI code reads it.
 */
package client.model;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.tgServer.TgServer;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;
import server.profile.ProfileType;

public class TgClientImpl implements TgClient {
	/**
	 * Static and overwritten by each setTgPanelConfig, so view code can read them through the
	 * static getters without an instance.
	 */
	private static int iconHeight=20;
	private static boolean rescaleIcon=false;
	/**
	 * Monitor sleep in milliseconds: the long period after success, the short one while retrying.
	 */
	public final static int longPeriod = 1000, shortPeriod = 100;
	public String[] railwayLinesArray;
	private String id;
	private volatile TgServer server;
	private TgClient clientStub;
	private RailwayLine crtRailwayLine;
	private final TgClientListener tgClientListener;
	private final ConnectionMonitor connectionMonitor;
	private boolean connected;
	private ProfileType profileType;
	private String username;

	public TgClientImpl(TgClientListener tgClientListener)
			throws RemoteException {
		this.tgClientListener = tgClientListener;
		this.id = UUID.randomUUID().toString();
		// Port 0 lets RMI pick a free port; the returned stub, not this, is what gets sent to the
		// server.
		clientStub = (TgClient) UnicastRemoteObject.exportObject(this, 0);
		// A missing binding or an unreachable server leaves server null, and the monitor retries.
		try {
			findServer();
		} catch (RemoteException | NotBoundException e) {
			e.printStackTrace();
		}
		// Created last, because its thread starts in its constructor and at once reads server and
		// clientStub.
		connectionMonitor = new ConnectionMonitor();
	}

	
	
	public static int getIconHeight() {
		return iconHeight;
	}



	public boolean isConnected() {
		return connected;
	}

	private void findServer() throws RemoteException, NotBoundException {
		// Locate TgServer from the registry.
		server = (TgServer) LocateRegistry.getRegistry(
				ClientEnv.getTgServerAddress(), ClientEnv.getTgServerPort())
				.lookup("Generic.TrainGraph.Server");
	}

	/**
	 * Tells the listener on every call, even when the value is unchanged; the monitor calls this
	 * on each pass.
	 */
	public void setConnected(boolean b) {
		connected = b;
		this.tgClientListener.connectionChange(connected);
	}

	@Override
	public String getClientId() throws RemoteException {
		return id;
	}

	/**
	 * Hands the block list to the listener on a separate thread, so that this
	 * call returns at once.
	 */
	@Override
	public void setTgBlockList(final ArrayList<TgBlock> list)
			throws RemoteException {
		new Thread() {
			public void run() {
				if (tgClientListener != null) {
					tgClientListener.tgBlockListUpdated(list);
				}
			};
		}.start();
	}

	@Override
	public void setRailwayLine(final RailwayLine railwayLine)
			throws RemoteException {
		new Thread() {
			public void run() {
				if (tgClientListener != null) {
					tgClientListener.railwayLineUpdated(railwayLine);
				}
			};
		}.start();
	}

	/**
	 * Like the block and line setters, it hands off to a new thread so the server's callback
	 * returns without waiting for the listener.
	 */
	@Override
	public void setTime(final long time) throws RemoteException {
		new Thread(){
			public void run() {
				tgClientListener.timeUpdate(time);				
			};
		}.start();
	}

	public String getId() {
		return id;
	}

	@Override
	public void messageUpdates(ArrayList<Message> list) throws RemoteException {
		this.tgClientListener.messageUpdates(list);
	}

	public TgServer getTgServer() {
		return server;
	}

	public TgClient getTgClientStub() {
		return clientStub;
	}

	public RailwayLine setLineId(String lineId) throws RemoteException {
		// Reads the volatile field once, so the null check and the remote call use the same
		// reference even if the monitor clears it in between.
		TgServer server = this.server;
		if (server == null) {
			throw new RemoteException("not connected to the server");
		}
		this.crtRailwayLine = server.getRailwayLine(clientStub, lineId);
		return crtRailwayLine;
	}

	public RailwayLine getCrtRailwayLine() {
		return crtRailwayLine;
	}

	@Override
	public String getUsername() throws RemoteException {
		return username;
	}

	public ProfileType getProfileType() {
		return profileType;
	}

	public void setUser(String username, ProfileType profileType) {
		this.username = username;
		this.profileType = profileType;
	}

	private class ConnectionMonitor extends Thread {
		private int sleepTime = longPeriod;

		ConnectionMonitor() {
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			// Each pass looks the server up if needed, then registers again; a failure at either
			// step clears server, so the next pass, 100 ms later, looks it up afresh.
			while (true) {
				if (server == null) {
					try {
						findServer();
						setConnected(true);
						sleepTime = longPeriod;
					} catch (Exception e) {
						setConnected(false);
						server = null;
						sleepTime = shortPeriod;
					}
				}
				if (server != null) {
					try {
						server.register(clientStub);
						sleepTime = longPeriod;
						setConnected(true);
					} catch (RemoteException e) {
						setConnected(false);
						server = null;
						sleepTime = shortPeriod;
					}
				}
				try {
					sleep(sleepTime);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	@Override
	public void setApprovalList(LinkedList<Approval> approvals)
			throws RemoteException {
		// A null list is logged and dropped without reaching the listener.
		if (approvals == null) {
			System.out.println("ApprovalList null");
			return;
		}
		tgClientListener.approvalListUpdate(approvals);
	}

	@Override
	public void setProfileList(ArrayList<Profile> profileList)
			throws RemoteException {
		tgClientListener.profileListUpdate(profileList);
	}

	@Override
	public void setTgPanelConfig(TgPanelConfig tgPanelConfig)
			throws RemoteException {
		// The static icon fields change only after the listener returns, so a listener reading
		// getIconHeight during this call sees the previous value.
		tgClientListener.setTgPanelConfig(tgPanelConfig);
		iconHeight=tgPanelConfig.getIconHeight();
		rescaleIcon=tgPanelConfig.isRescaleIcon();
	}

	public static boolean isRescaleIcon() {
		return rescaleIcon;
	}



	@Override
	public void setPendingApprovalList(ArrayList<Approval> approvals) throws RemoteException {
		tgClientListener.setPendingApprovalList(approvals);
		
	}

}
