/*
 * Checked exception reporting that a trip is locked by an owner; it carries the trip, owner id and
 * lock time.
 */
package server.model.tgServer;

import java.util.Date;

import server.model.timetable.TgTrip;

public class TripLockedException extends Exception {
	private String ownerId;
	private long lockTime;
	private TgTrip trip;
	
	public TripLockedException(TgTrip trip, String ownerId, long lockTime) {
		// lockTime is read as epoch milliseconds by Date, and a null trip throws here because its
		// id is read first.
		super(trip.getId()+" locked by " + ownerId + " @ " + new Date(lockTime));
		this.trip  = trip;
		this.ownerId = ownerId;
		this.lockTime = lockTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public long getLockTime() {
		return lockTime;
	}

	public TgTrip getTrip() {
		return trip;
	}

	

}
