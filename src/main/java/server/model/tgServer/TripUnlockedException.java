/*
 * Checked exception carrying a trip, whose message reports that the trip is not locked.
 */
package server.model.tgServer;

import server.model.timetable.TgTrip;

public class TripUnlockedException extends Exception {
	private TgTrip trip;
	
	public TripUnlockedException(TgTrip trip) {
		super("Trip " + trip.getId()+" not locked");
		this.trip = trip;
	}

	public TgTrip getTrip() {
		return trip;
	}
}
