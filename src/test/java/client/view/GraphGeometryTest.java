/*
 * Checks the panel's geometry helpers: hit distance from a point to a trip's drawn path, clipping
 * of a path to the visible time range, stop picking by height, and the carry and borrow between
 * the fields of a time spinner. Each test builds its inputs directly, without a server.
 */
package client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JSpinner;

import org.junit.Test;

import server.model.timetable.LineStop;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgTrip;

public class GraphGeometryTest {

	/**
	 * Pairs a flat list of numbers into points, so points(0, 0, 10, 10) gives (0,0) and (10,10);
	 * an odd trailing number would overrun the array.
	 */
	private static ArrayList<DblPoint> points(double... xy) {
		ArrayList<DblPoint> points = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new DblPoint(xy[i], xy[i + 1]));
		}
		return points;
	}

	@Test
	public void distanceToTheNearestSegmentAcrossThePoint() {
		TripShape shape = new TripShape(null, points(0, 0, 10, 10, 30, 10), null);
		// (5,3) is nearest the segment from (0,0) to (10,10), which lies on y = x, so its distance
		// is |5 - 3| / √2.
		assertEquals(Math.abs(5 - 3) / Math.sqrt(2), shape.getDist(5, 3), 1e-9);
		// (20,14) lies above the flat segment from (10,10) to (30,10), four units from it.
		assertEquals(4, shape.getDist(20, 14), 1e-9);
		// A point whose projection misses every segment, such as (40,10) past the end or (5,20)
		// whose projection passes (10,10), gets Double.MAX_VALUE rather than a distance to an end
		// point.
		assertEquals(Double.MAX_VALUE, shape.getDist(40, 10), 0);
		assertEquals(Double.MAX_VALUE, shape.getDist(5, 20), 0);
	}

	@Test
	public void pathIsClippedToTheVisibleTimeRange() throws Exception {
		TgPanel panel = new TgPanel();
		panel.setSize(640, 400);
		panel.setStopNameVisible(false);
		ArrayList<LineStop> stops = new ArrayList<>(Arrays.asList(new LineStop("A", 1), new LineStop("B", 2)));
		panel.setRailwayLine(new RailwayLine("L", stops));
		// With stop names hidden, a 640-wide panel uses x from 20 to 640 - 20 = 620.
		assertEquals(20, panel.getxOff());
		assertEquals(620, panel.getxMax(), 1e-9);

		// Worked clip: (0,0)-(10,100) lies left of 20 and is dropped; (10,100)-(30,60) is cut at x
		// = 20 where y = 80, which opens the path; (50,60)-(650,0) is cut at x = 620 where y = 60
		// - 570/600 × 60 = 3; (650,0)-(700,0) is dropped.
		Path2D.Double path = panel.makePath(points(0, 0, 10, 100, 30, 60, 50, 60, 650, 0, 700, 0));
		ArrayList<Double> coords = new ArrayList<>();
		double[] c = new double[6];
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			// Records -1 for a move-to and 1 for any other segment, then the segment's first
			// coordinate pair.
			coords.add(type == PathIterator.SEG_MOVETO ? -1.0 : 1.0);
			coords.add(c[0]);
			coords.add(c[1]);
		}
		assertEquals(Arrays.asList(-1.0, 20.0, 80.0, 1.0, 30.0, 60.0, 1.0, 50.0, 60.0, 1.0, 620.0, 3.0), coords);
		assertNull(panel.makePath(new ArrayList<>()));

		panel.setStopNameVisible(true);
		// Showing stop names widens the left margin past 20.
		assertTrue(panel.getxOff() > 20);
		ArrayList<LineStop> longer = new ArrayList<>(stops);
		longer.add(new LineStop("C", 3));
		TgTrip trip = new RailwayLine("L", longer).createDefaultTrip("T1", 600, 60);
		panel.setLocalTgTrip(trip);
		// A click at the height of position 1 selects stop A, the stop at that position.
		assertEquals("A", panel.selectStop(100, (int) panel.pos2y(1)).getStopId());
	}

	@Test
	public void timeSpinnerCarriesAndBorrows() {
		TimeSpinner spinner = new TimeSpinner(true);
		// Takes the hour, minute and second fields in their component order; it needs every child
		// of the spinner to be a JSpinner.
		JSpinner[] fields = Arrays.stream(spinner.getComponents()).toArray(JSpinner[]::new);
		spinner.setTime(3599);
		// 3599 is 0:59:59, so 60 seconds carries into the minutes and gives 1:00:00.
		fields[2].setValue(60);
		assertEquals(3600, spinner.getTime());
		fields[2].setValue(-1);
		assertEquals(3599, spinner.getTime());
		// Setting the minutes of 0:59:59 to 60 gives 1:00:59, that is 3600 + 59.
		fields[1].setValue(60);
		assertEquals(3600 + 59, spinner.getTime());
		fields[1].setValue(-1);
		assertEquals(3599, spinner.getTime());
		spinner.setTime(0);
		// At zero, neither field borrows below 0:00:00.
		fields[2].setValue(-1);
		fields[1].setValue(-1);
		assertEquals(0, spinner.getTime());

		TimeSpinner noHours = new TimeSpinner(false);
		// Without an hour field, 3725 (1:02:05) reads back as 2:05, that is 125.
		noHours.setTime(3725);
		assertEquals(125, noHours.getTime());
	}
}
