/*
 * Thrown when a trip's id is already taken, carrying that trip; the message reads its id, so the
 * trip must not be null.
 */
package server.model.tgServer;

import server.model.timetable.TgTrip;

public class DuplicatedTripIdException extends Exception {

	private final TgTrip trip;
	
	public TgTrip getTrip() {
		return trip;
	}

	public DuplicatedTripIdException(TgTrip trip)
	{
		super("Trip id " + trip.getId() + " already exists.");
		this.trip = trip;
	}
}
