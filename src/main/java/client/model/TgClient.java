/*
 * Declares the callbacks a server invokes on a client over RMI: two identity queries, plus pushes
 * of time, timetable blocks, a railway line, messages, approval lists, profiles and panel
 * configuration. Every method declares RemoteException, as Java RMI requires of a Remote
 * interface, because each call can fail in transit.
 */
package client.model;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;

import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;

public interface TgClient extends Remote{
	
	public String getUsername() throws RemoteException;
	
	public String getClientId() throws RemoteException;
	
	void setTime(long time) throws RemoteException;

	void setTgBlockList(ArrayList<TgBlock> tgBlockList) throws RemoteException;

	void setRailwayLine(RailwayLine railwayLine) throws RemoteException;

	public void messageUpdates(ArrayList<Message> messageList)
			throws RemoteException;

	void setApprovalList(LinkedList<Approval> approvals) throws RemoteException;

	void setProfileList(ArrayList<Profile> profileList) throws RemoteException;

	void setTgPanelConfig(TgPanelConfig tgPanelConfig) throws RemoteException;

	public void setPendingApprovalList(ArrayList<Approval> approvals)
			throws RemoteException;

}
