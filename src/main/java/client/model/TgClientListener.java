/*
 * Receives what a TgClientImpl learns from the server, one method per kind of update, plus
 * connection changes reported by its monitor thread. Block, line and time updates arrive on a
 * fresh thread, while the other server callbacks arrive on the calling thread.
 */
package client.model;

import java.util.ArrayList;
import java.util.LinkedList;

import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;

public interface TgClientListener {

	void railwayLineUpdated(RailwayLine railwayLine);

	void tgBlockListUpdated(ArrayList<TgBlock> tgBlockList);

	void railwayLineListFound(String[] railwayLinesArray);

	void timeUpdate(long newTime);

	void connectionChange(boolean b);

	void messageUpdates(ArrayList<Message> messageList);

	void approvalListUpdate(LinkedList<Approval> approvals);

	void profileListUpdate(ArrayList<Profile> profileList);

	void setTgPanelConfig(TgPanelConfig tgPanelConfig);

	void setPendingApprovalList(ArrayList<Approval> approvals);

}
