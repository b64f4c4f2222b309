/*
 * Checks the notes path end to end. A note registered for Line1 reaches the client on Line1 with a
 * date and time, and not the client on Line2. Resolving it takes it off the list. The stored row
 * is then read directly from the embedded database to check its date, time, text, resolved flag
 * and reason.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import client.model.TgClientImpl;
import server.db.Database;
import server.db.Message;

public class MessageNotesTest {

	@Test
	public void notesAreStoredSentToTheLineAndResolved() throws Exception {
		ClientRecorder onLine1 = new ClientRecorder(), onLine2 = new ClientRecorder();
		TgClientImpl client = TestServer.connect(onLine1);
		client.setLineId("Line1");
		TestServer.connect(onLine2).setLineId("Line2");
		// Waits for the first note list of each line, so later size checks start from a known
		// state.
		TestServer.await(() -> onLine1.messages != null && onLine2.messages != null);

		Message note = new Message("p01", "Line1", "Signal fault", "Signal at CAA is dark");
		client.getTgServer().registerMessage(note);
		TestServer.await(() -> onLine1.messages.size() == 1);
		Message received = onLine1.messages.get(0);
		assertEquals(note.getId(), received.getId());
		assertEquals("Signal fault", received.getTitle());
		assertNotNull(received.getDate());
		assertNotNull(received.getTime());
		// The Line2 client's list stays empty; notes go only to clients on their line.
		assertTrue(onLine2.messages.isEmpty());

		client.getTgServer().resolveMessage(client.getTgClientStub(), received, "lamp replaced");
		// Resolved notes are no longer sent, so the list empties.
		TestServer.await(() -> onLine1.messages.isEmpty());

		// A second connection to the same embedded database sees the row, so the resolve was
		// committed.
		Connection conn = DriverManager.getConnection("jdbc:derby:" + Database.dbName);
		PreparedStatement ps = conn.prepareStatement("select date, time, title, message, resolved, reason from notes where id = ?");
		ps.setString(1, note.getId());
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(received.getDate().toString(), rs.getDate(1).toString());
		assertEquals(received.getTime().toString(), rs.getTime(2).toString());
		assertEquals("Signal fault", rs.getString(3));
		assertEquals("Signal at CAA is dark", rs.getString(4));
		assertTrue(rs.getBoolean(5));
		assertEquals("lamp replaced", rs.getString(6));
		conn.close();
	}
}
