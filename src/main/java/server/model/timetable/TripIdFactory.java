/*
 * Hands out trip ids from a static counter padded to four digits: T0001, T0002, and T12345 past
 * 9999.
 */
package server.model.timetable;

import java.text.DecimalFormat;

public class TripIdFactory {

	private static int idFac = 0;
	private static DecimalFormat fm = new DecimalFormat("0000");

	public static String nextTripId() {
		idFac++;
		if (idFac <= 0) {
			idFac = 1;
		}
		return "T" + fm.format(idFac);
	}
}
