/*
 * Immutable pair of a stop id and its vertical position on a line; RailwayLine rejects a line
 * where two stops share either value.
 */
package server.model.timetable;

import java.io.Serializable;

public class LineStop implements Serializable {

	private final String stopId;
	private final int yPosition;

	public LineStop(String stopId, int yPosition) {
		super();
		this.stopId = stopId;
		this.yPosition = yPosition;
	}

	public String getStopId() {
		return stopId;
	}

	public int getyPosition() {
		return yPosition;
	}

}
