/*
 * Checks what a registered client receives and how an idle client expires. A recorder client gets
 * three blocks, then a panel configuration and a clock close to wall time. A client that registers
 * and logs in but never renews is expired by its id, and its user is logged off. SilentClient is
 * that idle client; every callback does nothing.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.Test;

import client.model.TgClient;
import server.db.Message;
import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.profile.Profile;

public class ConnectionTest {

	@Test
	public void registeredClientGetsBlocksConfigAndTime() throws Exception {
		ClientRecorder recorder = new ClientRecorder();
		TestServer.connect(recorder);
		// Blocks are checked without waiting, so connect returns only after the block list has
		// arrived.
		assertEquals(3, recorder.blocks.size());
		TestServer.await(() -> recorder.config != null && recorder.time > 0);
		// The pushed clock must come within 2.5 seconds of wall time, which a single stale push
		// would not meet for long.
		TestServer.await(() -> System.currentTimeMillis() - recorder.time < 2500);
	}

	@Test
	public void clientThatStopsRenewingExpiresAndIsLoggedOff() throws Exception {
		// The server is started directly because this client is not made through
		// TestServer.connect.
		TestServer.start();
		SilentClient client = new SilentClient();
		// Exported on an anonymous port so the server can call back through the stub.
		TgClient stub = (TgClient) UnicastRemoteObject.exportObject(client, 0);
		TestServer.server.register(stub);
		TestServer.server.login(stub, "r2", "r2");
		assertTrue(TestServer.server.isLoggedOn("r2"));
		// Waits until the server lists this client's fixed id as expired; logoff of r2 must follow
		// from it.
		TestServer.await(() -> TestServer.expired.contains(client.getClientId()));
		assertFalse(TestServer.server.isLoggedOn("r2"));
	}

	/** A client that registers once and never renews. */
	static class SilentClient implements TgClient {
		public String getUsername() {
			return null;
		}

		/**
		 * The fixed id that the expiry check looks for.
		 */
		public String getClientId() {
			return "silent";
		}

		public void setTime(long time) {
		}

		public void setTgBlockList(ArrayList<TgBlock> tgBlockList) {
		}

		public void setRailwayLine(RailwayLine railwayLine) {
		}

		public void messageUpdates(ArrayList<Message> messageList) {
		}

		public void setApprovalList(LinkedList<Approval> approvals) {
		}

		public void setProfileList(ArrayList<Profile> profileList) {
		}

		public void setTgPanelConfig(TgPanelConfig tgPanelConfig) {
		}

		public void setPendingApprovalList(ArrayList<Approval> approvals) throws RemoteException {
		}
	}
}
