package server.model.timetable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RailwayLine implements Serializable {

	private final String lineId;
	private final List<LineStop> stops;

	/**
	 * Store minimum running time for each link.
	 */
	private HashMap<TgLink, Integer> minTrvlTimeDb;

	/**
	 * 
	 * @param lineId
	 * @param stops
	 * @throws Exception
	 *             if duplicated stop name or duplicated stop position
	 */
	public RailwayLine(String lineId, ArrayList<LineStop> stops) throws Exception {
		super();
		this.minTrvlTimeDb = new HashMap<>();
		this.lineId = lineId;
		// Only a read-only view is kept, so later changes to the caller's list still show through
		// it.
		this.stops = Collections.unmodifiableList(stops);
		// Runs after the fields are set, but an exception here means the caller never gets the
		// line.
		checkConsistency(stops);
	}

	/**
	 * Set unidirectional minimum travel time between fromStop to toStop
	 * 
	 * @param fromStopId
	 * @param toStopId
	 * @param travelTime
	 *            (seconds)
	 */
	public void setMinimumTravelTime(String fromStopId, String toStopId, int travelTime) {
		minTrvlTimeDb.put(new TgLink(fromStopId, toStopId), travelTime);
	}

	/**
	 * Populate a TgTrip from the first stop to the last stop
	 * 
	 * @param tripId
	 * @param startTime
	 *            departure time (seconds)
	 * @param dwellTime
	 *            dewll time (seconds)
	 * @return
	 */
	public TgTrip createDefaultTrip(String tripId, int startTime, int dwellTime) {
		TgTrip trip = new TgTrip(lineId, tripId);
		int endTime;
		String prevStopId = this.stops.get(0).getStopId();
		trip.addTgStop(new TgStop(prevStopId, startTime, dwellTime));

		endTime = startTime + dwellTime;
		for (int i=1;i<this.stops.size(); i++) {
			String currentStopId = this.stops.get(i).getStopId();
			TgLink link = new TgLink(prevStopId, currentStopId);
			Integer rt = minTrvlTimeDb.get(link);
			// A link with no stored time falls back to 300 s.
			if (rt == null) {
				// default running time in seconds
				rt = 300;
			}
			int arrivalTime = endTime + rt;

			trip.addTgStop(new TgStop(currentStopId,arrivalTime,dwellTime));
			endTime =  arrivalTime + dwellTime;
			prevStopId = currentStopId;
		}
		
		return trip;
	}

	/**
	 * Compares every pair, O(n^2). A repeated stop id is reported before a repeated position.
	 */
	private void checkConsistency(ArrayList<LineStop> stops) throws Exception {
		for (int i = 0; i < stops.size() - 1; i++) {
			LineStop lineStop1 = stops.get(i);
			for (int j = i + 1; j < stops.size(); j++) {
				LineStop lineStop2 = stops.get(j);
				if (lineStop1.getStopId().equals(lineStop2.getStopId())) {
					throw new Exception(
							"duplicated stop name: " + lineStop1.getStopId() + " and " + lineStop2.getStopId());
				} else if (lineStop1.getyPosition() == lineStop2.getyPosition()) {
					throw new Exception("duplicated stop position: " + lineStop1.getStopId() + "("
							+ lineStop1.getyPosition() + ") and " + lineStop2.getStopId() + "("
							+ lineStop2.getyPosition() + ")");
				}
			}
		}
	}

	public String getLineId() {
		return lineId;
	}

	public List<LineStop> getStops() {
		return stops;
	}

	public int getStopNumber() {
		return stops.size();
	}

	/**
	 * Throws on an empty stop list, as does getEnd.
	 */
	public String getBegin() {
		return stops.get(0).getStopId();
	}

	public String getEnd() {
		return this.stops.get(this.stops.size() - 1).getStopId();
	}

	/**
	 * Same timing as createDefaultTrip, from the last stop to the first. It looks up reversed
	 * links such as B->A, so times stored only for A->B fall back to 300 s.
	 */
	public TgTrip createReverseTrip(String tripId, int startTime, int dwellTime) {
		TgTrip trip = new TgTrip(lineId,tripId);
		int endTime;
		String prevStopId = this.stops.get(stops.size()-1).getStopId();
		trip.addTgStop(new TgStop(prevStopId, startTime, dwellTime));

		endTime = startTime + dwellTime;
		for (int i=stops.size()-2; i>=0; i--) {
			String currentStopId = this.stops.get(i).getStopId();
			TgLink link = new TgLink(prevStopId, currentStopId);
			Integer rt = minTrvlTimeDb.get(link);
			if (rt == null) {
				// default running time in seconds
				rt = 300;
			}
			int arrivalTime = endTime + rt;

			trip.addTgStop(new TgStop(currentStopId,arrivalTime,dwellTime));
			endTime =  arrivalTime + dwellTime;
			prevStopId = currentStopId;
		}
		
		return trip;
	}

}
