/*
 * Holds one note tied to a line id. A new note gets a random id and has no date until timestamp()
 * runs, while the package-private constructor rebuilds a stored note with every column supplied.
 */
package server.db;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.UUID;

public class Message implements Serializable {

	private 	String id;
	private 	Date date;
	private 	Time time;
	private final String owner;
	private final String lineId;
	private final String title;
	private final String message;
	/**
	 * Starts false for a new note, and setResolved changes only this object.
	 */
	private boolean resolved;
	private 	String reason;
	
	public Message(String 	owner, String lineId, String title, String 	message) 
	{
		super();
		// Two random UUID strings joined give a 72-character id, which fits the varchar(128) id
		// column.
		id = UUID.randomUUID().toString() + UUID.randomUUID();
		this.owner = owner;
		this.lineId = lineId;
		this.title = title;
		this.message = 	message;
	}

	// from database
	Message(String id, Date date, Time time, String owner, String lineId, String title, String message, boolean resolved, String reason)
	{
		super();
		this.id = id;
		this.date = date;
		this.time = time;
		this.owner = owner;
		this.lineId = lineId;
		this.title = title;
		this.message = message;
		this.resolved = resolved;
		this.reason = reason;
	}
	
	public void timestamp() {
		// Date and time come from one clock reading so they agree; once time is set, later calls
		// leave both unchanged.
		if (time == null) {
			long currentTimeMillis = System.currentTimeMillis();
			time = new Time(currentTimeMillis);
			date = new Date(currentTimeMillis);
		}
	}

	public String getId() {
		return id;
	}
	
	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public Date getDate() {
		return date;
	}

	public Time getTime() {
		return time;
	}

	public String 	getOwner() 	{	return owner; 	}

	public String 	getLineId() 	{	return lineId; 	}

	public String 	getTitle() 	{	return title; 	}

	public String 	getMessage() 	{	return message; 	}

	public String getReason() {
		return reason;
	}

}
