/*
 * Holds one trip on a line as an ordered list of stop calls: the first entry gives the start and
 * the last entry gives the arrival. Stops come either from addTgStop or from a line through the
 * generating constructor. prev and next hold the ids of neighbouring trips in a TgBlock. The time
 * setters shift later stops so the gaps between them stay the same.
 */
package server.model.timetable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;

public class TgTrip implements Serializable {

	private String id;
	private final String lineId;

	/**
	 * Id of the preceding trip in its block, set by TgBlock; null until set.
	 */
	private String prev;

	private String next;
	private final ArrayList<TgStop> stops;

	public void changeId(String id) {
		this.id = id;
	}

	public TgTrip(String lineId, String id) {
		this.stops = new ArrayList<TgStop>();
		this.lineId = lineId;
		this.id = id;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show in this trip.
	 */
	public TgTrip(String lineId, String id, ArrayList<TgStop> stops) {
		this.stops = stops;
		this.lineId = lineId;
		this.id = id;
	}

	public void addTgStop(TgStop tgStop) {
		this.stops.add(tgStop);
	}

	/**
	 * Times each stop from startTime, adding travelTime plus stopTime per step; start 3600, travel
	 * 300, stop 30 gives arrivals 3600, 3930, 4260. isOut chooses first-to-last or last-to-first
	 * order.
	 */
	public TgTrip(String id, int startTime, RailwayLine line, int travelTime, int stopTime, int stopSlack,
			boolean isOut) {
		this.lineId = line.getLineId();
		this.id = id;
		this.stops = new ArrayList<TgStop>();
		int time = startTime;
		LineStop ls;
		TgStop s;
		if (isOut)
			for (int i = 0; i < line.getStops().size(); i++) {
				ls = line.getStops().get(i);
				s = new TgStop(ls.getStopId());
				s.setArrivalTime(time);
				s.setDwellTime(stopTime);
				time += travelTime + stopTime;
				stops.add(s);
			}
		else
			for (int i = line.getStopNumber() - 1; i >= 0; i--) {
				ls = line.getStops().get(i);
				s = new TgStop(ls.getStopId());
				s.setArrivalTime(time);
				s.setDwellTime(stopTime);
				time += travelTime + stopTime;
				stops.add(s);
			}
	}

	public String getLineId() {
		return lineId;
	}

	public String getPrev() {
		return prev;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getId() {
		return id;
	}

	public ArrayList<TgStop> getStops() {
		return stops;
	}

	/**
	 * Arrival at the last stop, without its dwell; an empty trip throws IndexOutOfBoundsException.
	 */
	public int getArrivalTime() {
		return stops.get(stops.size() - 1).getArrivalTime();
	}

	public int getDepatureTime() {
		TgStop tgStop = stops.get(0);
		return tgStop.getArrivalTime() + tgStop.getDwellTime();
	}

	public int getStartTime() {
		return stops.get(0).getArrivalTime();
	}

	@Override
	public String toString() {
		StringWriter sWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(sWriter);
		pw.printf("Trip %s %s->%s", id, stops.get(0).getStopId(), stops.get(stops.size() - 1).getStopId());
		pw.close();
		return sWriter.toString();
	}

	/**
	 * The new stops carry the shifted times, but prev and next are not copied.
	 */
	public TgTrip clone(int shiftTime, String newId) {
		TgTrip newTrip = new TgTrip(this.lineId, newId);
		for (TgStop stop : stops) {
			newTrip.stops.add(new TgStop(stop.getStopId(), stop.getArrivalTime() + shiftTime, stop.getDwellTime()));
		}
		return newTrip;
	}

	public void setStartTime(int newStartTime) {
		// Every stop moves by the same offset, so a first arrival of 3600 moved to 4000 adds 400
		// to all stops.
		int offset = newStartTime - stops.get(0).getArrivalTime();
		for (TgStop stop : stops) {
			stop.setArrivalTime(stop.getArrivalTime() + offset);
		}
	}
		
	public void setId(String id) {
		this.id = id;
	}
	
	public void removeStop(TgStop stop) {
		stops.remove(stop);
	}

	public int getStopNumber() {
		return stops.size();
	}

	/**
	 * Finds the first stop with the same id, then moves it and every later stop by one delta;
	 * earlier stops stay put, and an unknown id changes nothing.
	 */
	public void setArrivalTime(TgStop stop, int t) {
		for (int k = 0; k < stops.size(); k++) {
			TgStop tgStop = stops.get(k);
			if (tgStop.getStopId().equals(stop.getStopId())) {
				int delta = t - tgStop.getArrivalTime();
				for (int j = k; j < stops.size(); j++) {
					TgStop tgStop2 = stops.get(j);
					tgStop2.setArrivalTime(tgStop2.getArrivalTime() + delta);
				}
				return;
			}
		}
	}

	public void setDwellTime(TgStop stop, int t) {
		for (int k = 0; k < stops.size(); k++) {
			if (stops.get(k).getStopId().equals(stop.getStopId())) {
				// The delta comes from the passed stop's own dwell, which is then updated; each
				// later arrival moves by it, so dwell 30 to 60 adds 30.
				int delta = t - stop.getDwellTime();
				stop.setDwellTime(t);
				for (int j = k + 1; j < stops.size(); j++) {
					TgStop tgStop = stops.get(j);
					tgStop.setArrivalTime(tgStop.getArrivalTime() + delta);
				}
				return;
			}
		}
	}

	public boolean isComplete() {
		return false;
	}

}
