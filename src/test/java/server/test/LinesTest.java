/*
 * Checks the line lists the server gives by user. Operators get only their assigned lines, and
 * other users get every line. Setting a line on a client returns that line with the stops listed
 * in TestServer.
 */
package server.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import client.model.TgClientImpl;
import server.model.timetable.RailwayLine;
import server.model.tgServer.TgServer;

public class LinesTest {

	@Test
	public void operatorGetsOnlyItsAssignedLines() throws Exception {
		TgClientImpl client = TestServer.connect(new ClientRecorder());
		client.getTgServer().login(client.getTgClientStub(), "p01", "p01");
		// p01's assigned line is Line1, as set by Users.init.
		assertArrayEquals(new String[] { "Line1" }, client.getTgServer().getRailwayLineList("p01"));
	}

	@Test
	public void othersGetAllLinesAndALineComesWithItsStops() throws Exception {
		TgClientImpl client = TestServer.connect(new ClientRecorder());
		TgServer server = client.getTgServer();
		String[] all = { "Line1", "Line2", "Line3" };
		assertArrayEquals(all, server.getRailwayLineList("r3"));
		// p06 is assigned Line2 and Line3.
		assertArrayEquals(new String[] { "Line2", "Line3" }, server.getRailwayLineList("p06"));
		String[] listed = server.getAllRailwayLineList();
		// Sorted because the order of the full list is not fixed.
		Arrays.sort(listed);
		assertArrayEquals(all, listed);

		// Setting the client's line returns the line, and its stops must match
		// TestServer.lineStops[1] one by one.
		RailwayLine line = client.setLineId("Line2");
		assertEquals("Line2", line.getLineId());
		assertEquals(TestServer.lineStops[1].length, line.getStopNumber());
		for (int i = 0; i < line.getStopNumber(); i++) {
			assertEquals(TestServer.lineStops[1][i], line.getStops().get(i).getStopId());
		}
	}
}
