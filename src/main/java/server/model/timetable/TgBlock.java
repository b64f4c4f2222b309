package server.model.timetable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * La classe TgBlock permette di rappresentare e manipolare un blocco del treno
 * rappresentato dai treni che vengono assegnati ad uno stesso treno.
 *
 */

public class TgBlock implements Serializable {

	/**
	 * Lista dei treni assegnati ad un blocco
	 */
	private ArrayList<TgTrip> trips = new ArrayList<>();

	public boolean isEmpty() {
		return trips.size() == 0;
	}
	/** costruttore generico
	 */
	public TgBlock() {
	}
	
	/**
	 * Permette di aggiungere un nuovo treno al blocco
	 *
	 * @param trip treno da aggiungere
	 */
	public void addTrip(TgTrip trip) {
		trips.add(trip);
	}
	
	/**
	 * Builds alternating outbound and inbound trips linked by prev/next. Every link uses the same
	 * trvlTime, and minTrvlTimeDb is ignored. The limit of 86400 s is tested only at the loop
	 * head, so each outbound trip gets its inbound partner even past midnight. A startTime of
	 * 86400 or more leaves the block empty.
	 */
	public TgBlock(RailwayLine line, int trvlTime, int dwellTime, int intervallo, int startTime) {
		
		TgTrip lastTrip = null;
		int base = startTime;
		while (base < 86400) {
			TgTrip trip1 = new TgTrip(TripIdFactory.nextTripId(), base, line, trvlTime, dwellTime, intervallo, true);
			if (lastTrip != null) {
				lastTrip.setNext(trip1.getId());
				trip1.setPrev(lastTrip.getId());
			}
			trips.add(trip1);
			// Example: three stops, trvlTime 300, dwell 60, intervallo 600, start 0. Outbound
			// arrives at 720, so the next base is 1320.
			base = trip1.getArrivalTime() + intervallo;
			TgTrip trip2 = new TgTrip(TripIdFactory.nextTripId(), base, line, trvlTime, dwellTime, intervallo, false);
			trip1.setNext(trip2.getId());
			trip2.setPrev(trip1.getId());
			trips.add(trip2);
			lastTrip = trip2;
			base = trip2.getArrivalTime() + intervallo;
		}
	}

	public ArrayList<TgTrip> getTrips() {
		return trips;
	}

	public void setTrips(ArrayList<TgTrip> trips) {
		this.trips = trips;
	}

	/**
	 * Copies get new ids and shifted times, but prev/next links are not carried over.
	 */
	public TgBlock clone(int shiftTime) {
		TgBlock b = new TgBlock();
		for (TgTrip trip : trips) {
			b.trips.add(trip.clone(shiftTime, TripIdFactory.nextTripId()));
		}
		return b;
	}

	/**
	 * Returns the first match, or null.
	 */
	public TgTrip getTripById(String tripId) {
		for (TgTrip trip : trips) {
			if (trip.getId().equals(tripId)) {
				return trip;
			}
		}
		return null;
	}

	public void deleteTrip(TgTrip trip) {
		trips.remove(trip);
	}

	/**
	 * Matches by equals, which TgTrip leaves as identity. Only the first match is replaced, and
	 * nothing happens if there is none.
	 */
	public void replace(TgTrip trip, TgTrip trip2) {
		for (int k = 0; k < trips.size(); k++) {
			if (trips.get(k).equals(trip)) {
				trips.set(k, trip2);
				return;
			}
		}
	}

}
