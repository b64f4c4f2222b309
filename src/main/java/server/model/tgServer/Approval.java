/*
 * Describes a trip change that a client asks to have approved. At creation it records the
 * requesting client and its username, the action, the trip and a message, and it later takes the
 * approver name and approval time through setters.
 */
package server.model.tgServer;

import client.model.TgClient;

import java.io.Serializable;
import java.rmi.RemoteException;

import server.model.timetable.TgTrip;

public class Approval 
	implements Serializable
{

	/**
	 * Shared by all Approvals in this JVM; as a static field it is not serialized with them.
	 */
	private static long id_fac;
	
	private TgAction tgAction;
	private TgClient client;
	private long requestTime;
	private long id;
	private String message;
	private TgTrip tgTrip;
	private String requesterName;
	private String approver;
	private long approveTime;
	
	{
		// The initializer runs before the constructor body, so the first Approval gets id 1, the
		// next 2, and so on.
		id_fac ++;
		id = id_fac;
	}
	
	public Approval(TgClient client, TgAction tgAction, TgTrip tgTrip,
			String message) throws RemoteException {
		super();
		this.tgAction = tgAction;
		this.requestTime = System.currentTimeMillis();
		this.client = client;
		// The username is fetched once from the remote client here, and the call can raise the
		// RemoteException the constructor declares.
		this.requesterName = client.getUsername();
		this.tgTrip = tgTrip; 
		this.message = message;
	}

	public String getRequesterName() {
		return requesterName;
	}

	public long getId() {
		return id;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public long getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(long approveTime) {
		this.approveTime = approveTime;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public TgClient getClient() {
		return client;
	}

	public TgTrip getTgTrip() {
		return tgTrip;
	}

	public TgAction getTgAction() {
		return tgAction;
	}

	public String getMessage() {
		return message;
	}
}
