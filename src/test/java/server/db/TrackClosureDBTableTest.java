/*
 * Runs a closure table on an in-memory Derby database. It saves two closures and reads them back.
 * It then changes one closure's stops and times, marks it deleted by a user at a time, and checks
 * that the row is still listed with those values. The other closure must stay untouched.
 */
package server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.Test;

import server.model.tgServer.TrackClosure;

public class TrackClosureDBTableTest {

	@Test
	public void savesListsUpdatesAndSoftDeletesClosures() throws Exception {
		// The memory: database lives only for this JVM; autocommit is off as in Database.
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:closures;create=true");
		conn.setAutoCommit(false);
		TrackClosureDBTable table = new TrackClosureDBTable(conn);
		// The arguments are start stop, end stop, start time, end time and creator.
		TrackClosure closure = new TrackClosure("CAA", "SOU", 1000, 2000, "p01");
		closure.setCreateTime(500);
		table.save(closure);
		table.save(new TrackClosure("BBS", "CAA", 3000, 4000, "p02"));

		// Reads through a second table object on the same connection, so the values come from the
		// table rather than from the saving object.
		ArrayList<TrackClosure> list = new TrackClosureDBTable(conn).query();
		assertEquals(2, list.size());
		// Does not rely on the row order of query.
		TrackClosure read = list.get(0).getId().equals(closure.getId()) ? list.get(0) : list.get(1);
		assertEquals("CAA", read.getStartStopId());
		assertEquals(2000, read.getEndTime());
		assertEquals("p01", read.getCreater());
		assertEquals(500, read.getCreateTime());
		assertNull(read.getDeleter());
		assertFalse(read.isDeleted());

		closure.setStartStopId("SPS");
		closure.setEndStopId("DPN");
		closure.setStartTime(1100);
		closure.setEndTime(2100);
		table.update(closure);
		// Delete records who deleted and when, and sets the deleted flag; the row still appears in
		// query.
		table.delete(closure.getId(), "s1", 7000);

		for (TrackClosure c : table.query()) {
			if (c.getId().equals(closure.getId())) {
				assertEquals("SPS", c.getStartStopId());
				assertEquals("DPN", c.getEndStopId());
				assertEquals(1100, c.getStartTime());
				assertEquals(2100, c.getEndTime());
				assertTrue(c.isDeleted());
				assertEquals("s1", c.getDeleter());
				assertEquals(7000, c.getDeleteTime());
			} else {
				assertFalse(c.isDeleted());
			}
		}
		table.shutdown();
	}
}
