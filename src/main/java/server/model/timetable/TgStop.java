/*
 * One call of a trip at a stop: the stop id, arrival time and dwell time, all in seconds in the
 * trips RailwayLine builds.
 */
package server.model.timetable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class TgStop implements Serializable {

	private final String stopId;
	private int arrivalTime;
	private int dwellTime;

	/**
	 * Both times start at 0 until set, as the line-generating TgTrip constructor does.
	 */
	public TgStop(String stopId) {
		super();
		this.stopId = stopId;
	}

	public TgStop(String stopId, int arrivalTime, int dwellTime) {
		super();
		this.stopId = stopId;
		this.arrivalTime = arrivalTime;
		this.dwellTime = dwellTime;
	}

	public int getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(int arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public Integer getDwellTime() {
		return dwellTime;
	}

	public void setDwellTime(int dwellTime) {
		this.dwellTime = dwellTime;
	}



	public String getStopId() {
		return stopId;
	}

	@Override
	public String toString() {
		StringWriter sWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(sWriter);
		// Fixed-width row: the id right-aligned in 10 columns and each time in 7, so "A", 600, 30
		// gives "         A     600      30".
		pw.printf("%10s %7d %7d", stopId, arrivalTime, dwellTime);
		pw.close();
		return sWriter.toString();
	}

	
}
