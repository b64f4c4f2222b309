/*
 * Directed pair of stop ids, used as a map key for RailwayLine's minimum travel times, so A to B
 * and B to A are different keys.
 */
package server.model.timetable;

import java.util.Objects;

public class TgLink implements Comparable<TgLink> {	
	public final String stopFromId;
	public final String stopToId;
	
	public TgLink(String stopFromId, String stopToId) {
		super();
		this.stopFromId = stopFromId;
		this.stopToId = stopToId;
	}

	@Override
	public int compareTo(TgLink other) {
		// Orders by from id, then by to id; a null id throws.
		if(this.stopFromId.equals(other.stopFromId))
			return this.stopToId.compareTo(other.stopToId);
		else
			return this.stopFromId.compareTo(other.stopFromId);
	}
	
	public boolean equals(Object p){
		if (p == null)
			return false;
		if (!(p instanceof TgLink))
			return false;
		TgLink other = (TgLink) p;
		// The else branch runs only when the from ids differ, so it returns false; links are equal
		// only when both ids match, which agrees with hashCode.
		if(this.stopFromId.equals(other.stopFromId))
			return this.stopToId.equals(other.stopToId);
		else
			return this.stopFromId.equals(other.stopFromId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stopFromId, stopToId);
	}
}
