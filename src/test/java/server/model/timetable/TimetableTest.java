/*
 * Checks timetable rules on small lines whose stops sit at positions 1, 2, 3. A line rejects
 * duplicate stop names and positions. Default and reverse trips use stored running times or a
 * default of 300 seconds. A block alternates direction and links trips. Time changes shift only
 * the stops at and after the change.
 */
package server.model.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TimetableTest {

	private static RailwayLine line(String... stops) throws Exception {
		ArrayList<LineStop> list = new ArrayList<>();
		for (int k = 0; k < stops.length; k++) {
			// Positions run from 1 in the order of the names.
			list.add(new LineStop(stops[k], k + 1));
		}
		return new RailwayLine("L", list);
	}

	private static int[] arrivals(TgTrip trip) {
		int[] times = new int[trip.getStopNumber()];
		for (int k = 0; k < times.length; k++) {
			times[k] = trip.getStops().get(k).getArrivalTime();
		}
		return times;
	}

	@Test
	public void lineRejectsDuplicateStopNamesAndPositions() {
		ArrayList<LineStop> stops = new ArrayList<>();
		stops.add(new LineStop("A", 1));
		stops.add(new LineStop("B", 2));
		stops.add(new LineStop("A", 3));
		try {
			new RailwayLine("L", stops);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("duplicated stop name"));
		}
		// With the name fixed, C at position 2 now clashes with B by position.
		stops.set(2, new LineStop("C", 2));
		try {
			new RailwayLine("L", stops);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("duplicated stop position"));
		}
	}

	@Test
	public void defaultAndReverseTripsUseStoredOrDefaultRunningTimes() throws Exception {
		RailwayLine line = line("A", "B", "C");
		line.setMinimumTravelTime("A", "B", 100);
		TgTrip out = line.createDefaultTrip("T1", 1000, 60);
		assertEquals("A", out.getStops().get(0).getStopId());
		// A to B uses the stored 100: 1000 + 60 + 100 = 1160. B to C has none and takes 300: 1160
		// + 60 + 300 = 1520.
		assertEquals("[1000, 1160, 1520]", Arrays.toString(arrivals(out)));
		TgTrip back = line.createReverseTrip("T2", 1000, 60);
		assertEquals("C", back.getStops().get(0).getStopId());
		assertEquals("A", back.getStops().get(2).getStopId());
		// In reverse, C to B and B to A both take 300, so the stored A to B time is not used for B
		// to A: 1360, then 1720.
		assertEquals("[1000, 1360, 1720]", Arrays.toString(arrivals(back)));
	}

	@Test
	public void blockAlternatesDirectionsAndLinksTrips() throws Exception {
		TgBlock block = new TgBlock(line("A", "B", "C"), 300, 60, 600, 80000);
		ArrayList<TgTrip> trips = block.getTrips();
		assertEquals(6, trips.size());
		for (int k = 0; k < trips.size(); k++) {
			TgTrip trip = trips.get(k);
			// Trips alternate starting at A and at C, and each is linked by id to its neighbours.
			assertEquals(k % 2 == 0 ? "A" : "C", trip.getStops().get(0).getStopId());
			assertEquals(k == 0 ? null : trips.get(k - 1).getId(), trip.getPrev());
			assertEquals(k == trips.size() - 1 ? null : trips.get(k + 1).getId(), trip.getNext());
			if (k > 0) {
				// Each trip starts 600 seconds after the previous one arrives.
				assertEquals(trips.get(k - 1).getArrivalTime() + 600, trip.getStartTime());
			}
		}
		assertTrue(new TgBlock(line("A", "B"), 300, 60, 600, 86400).isEmpty());
	}

	@Test
	public void tripTimeChangesShiftTheRightStops() throws Exception {
		TgTrip trip = line("A", "B", "C").createDefaultTrip("T1", 1000, 60);
		trip.setStartTime(1200);
		// Moving the start shifts every stop by the same 200 seconds.
		assertEquals("[1200, 1560, 1920]", Arrays.toString(arrivals(trip)));
		// Changing B's arrival by +40 shifts B and C but not A.
		trip.setArrivalTime(new TgStop("B"), 1600);
		assertEquals("[1200, 1600, 1960]", Arrays.toString(arrivals(trip)));
		// Raising B's dwell from 60 to 100 pushes C from 1960 to 2000, and A keeps its dwell.
		trip.setDwellTime(trip.getStops().get(1), 100);
		assertEquals("[1200, 1600, 2000]", Arrays.toString(arrivals(trip)));
		assertEquals(100, (int) trip.getStops().get(1).getDwellTime());
		assertEquals(60, (int) trip.getStops().get(0).getDwellTime());
		// A stop id not on the trip changes nothing.
		trip.setArrivalTime(new TgStop("X"), 0);
		assertEquals("[1200, 1600, 2000]", Arrays.toString(arrivals(trip)));
		assertNull(trip.getPrev());
	}
}
