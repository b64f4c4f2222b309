/*
 * Callback that is handed a selected TgTrip.
 */
package client.view;

import server.model.timetable.TgTrip;

public interface TripSelectionListener {

	void tripSelected(TgTrip selectedTrip);

}
