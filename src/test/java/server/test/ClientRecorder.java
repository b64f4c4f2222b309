/*
 * Records the pushes a test client receives, keeping only the latest value of each kind in public
 * fields. Tests poll these fields through TestServer.await. Each field stays null, or zero for
 * time, until its first push arrives. Pushes of railway lines, line lists and connection changes
 * are ignored.
 */
package server.test;

import java.util.ArrayList;
import java.util.LinkedList;

import client.model.TgClientListener;
import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;

/**
 * Keeps the last push of each kind that a test client received.
 */
public class ClientRecorder implements TgClientListener {
	/**
	 * Volatile so that a test thread polling these fields sees writes made on the thread that
	 * delivers the callbacks.
	 */
	public volatile ArrayList<TgBlock> blocks;
	public volatile TgPanelConfig config;
	public volatile long time;
	public volatile ArrayList<Message> messages;
	public volatile LinkedList<Approval> approvals;
	public volatile ArrayList<Approval> pending;
	public volatile ArrayList<Profile> profiles;

	@Override
	public void railwayLineUpdated(RailwayLine railwayLine) {
	}

	@Override
	public void tgBlockListUpdated(ArrayList<TgBlock> tgBlockList) {
		// Keeps the pushed list itself, not a copy.
		blocks = tgBlockList;
	}

	@Override
	public void railwayLineListFound(String[] railwayLinesArray) {
	}

	@Override
	public void timeUpdate(long newTime) {
		time = newTime;
	}

	@Override
	public void connectionChange(boolean b) {
	}

	@Override
	public void messageUpdates(ArrayList<Message> messageList) {
		messages = messageList;
	}

	@Override
	public void approvalListUpdate(LinkedList<Approval> list) {
		approvals = list;
	}

	@Override
	public void profileListUpdate(ArrayList<Profile> profileList) {
		profiles = profileList;
	}

	@Override
	public void setTgPanelConfig(TgPanelConfig tgPanelConfig) {
		config = tgPanelConfig;
	}

	@Override
	public void setPendingApprovalList(ArrayList<Approval> list) {
		pending = list;
	}
}
