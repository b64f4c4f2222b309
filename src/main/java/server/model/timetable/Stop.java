/*
 * Immutable description of a stop: its id, its full name and one of three kinds.
 */
package server.model.timetable;

public class Stop {

	/**
	 * The kinds carry no data or behaviour of their own, and Stop is not Serializable, unlike
	 * LineStop and TgStop.
	 */
	public static enum StopType {
		Major, Minor, Internal
	};

	private final String stopId;
	private final String fullname;
	private final StopType stopType;

	public Stop(String stopId, String fullname, StopType stopType) {
		super();
		this.stopId = stopId;
		this.fullname = fullname;
		this.stopType = stopType;
	}

	public String getStopId() {
		return stopId;
	}

	public String getFullname() {
		return fullname;
	}

	public StopType getStopType() {
		return stopType;
	}

}
