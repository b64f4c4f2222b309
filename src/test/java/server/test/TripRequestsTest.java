/*
 * Each test logs in its own operator and supervisor names against the shared server. Requests are
 * TgServer calls made with a client stub. Results are read from what the server pushes into each
 * ClientRecorder: the supervisor's approvals, the operator's pending list and each client's
 * blocks. That is why every step waits with TestServer.await before the next. approval() and
 * find() look a request or trip up by id in those pushed lists.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.List;

import org.junit.Test;

import client.model.TgClient;
import client.model.TgClientImpl;
import server.model.tgServer.Approval;
import server.model.tgServer.DuplicatedTripIdException;
import server.model.tgServer.TgAction;
import server.model.tgServer.TgServer;
import server.model.tgServer.TripLockedException;
import server.model.tgServer.TripUnlockedException;
import server.model.timetable.TgBlock;
import server.model.timetable.TgTrip;

/**
 * Operators' insert, delete and edit requests, approved or rejected by a supervisor.
 */
public class TripRequestsTest {

	@Test
	public void insertWaitsForApprovalThenReachesEveryClient() throws Exception {
		ClientRecorder op = new ClientRecorder(), sup = new ClientRecorder(), other = new ClientRecorder();
		TgClientImpl operator = TestServer.login(op, "p01");
		TgClientImpl supervisor = TestServer.login(sup, "s1");
		TestServer.connect(other);
		TgServer server = operator.getTgServer();
		TgClient stub = operator.getTgClientStub();
		// Builds a Line1 trip with a fresh id from the server.
		TgTrip trip = operator.setLineId("Line1").createDefaultTrip(server.getNewTripId(), 30000, 60);

		server.insertTrip(stub, trip);
		// An insert is not applied at once; it appears as an approval for the supervisor and as a
		// pending entry for the operator.
		TestServer.await(() -> approval(sup.approvals, trip, TgAction.InsertTrip) != null);
		TestServer.await(() -> approval(op.pending, trip, TgAction.InsertTrip) != null);
		try {
			// A pending trip's id already counts as taken.
			server.insertTrip(stub, trip);
			fail();
		} catch (DuplicatedTripIdException e) {
		}
		try {
			// The operator cannot approve its own request, and the request stays pending.
			server.approve(stub, approval(sup.approvals, trip, TgAction.InsertTrip));
			fail();
		} catch (RemoteException e) {
		}
		assertNotNull(approval(op.pending, trip, TgAction.InsertTrip));
		TgTrip existing = op.blocks.get(0).getTrips().get(0);
		try {
			// An id already in a block is refused too: here, a copy of the first trip of the first
			// block.
			server.insertTrip(stub, existing.clone(0, existing.getId()));
			fail();
		} catch (DuplicatedTripIdException e) {
		}

		supervisor.getTgServer().approve(supervisor.getTgClientStub(), approval(sup.approvals, trip, TgAction.InsertTrip));
		// After approval the trip reaches the operator and also a client that is only connected,
		// not logged in.
		TestServer.await(() -> find(other.blocks, trip.getId()) != null && find(op.blocks, trip.getId()) != null);
		TestServer.await(() -> approval(sup.approvals, trip, TgAction.InsertTrip) == null && op.pending.isEmpty());
	}

	@Test
	public void approvedDeleteRemovesTripAndEmptiedBlockRejectedChangesNothing() throws Exception {
		ClientRecorder op = new ClientRecorder(), sup = new ClientRecorder();
		TgClientImpl operator = TestServer.login(op, "p02");
		TgClientImpl supervisor = TestServer.login(sup, "s2");
		TgServer server = operator.getTgServer();
		TgClient stub = operator.getTgClientStub();
		// Block count before the insert, used later to show that the block added for the new trip
		// goes away again.
		int blockCount = op.blocks.size();
		TgTrip single = operator.setLineId("Line2").createDefaultTrip(server.getNewTripId(), 30000, 60);
		server.insertTrip(stub, single);
		TestServer.await(() -> approval(sup.approvals, single, TgAction.InsertTrip) != null);
		supervisor.getTgServer().approve(supervisor.getTgClientStub(), approval(sup.approvals, single, TgAction.InsertTrip));
		// The approved Line2 insert arrives as a new block, not inside an existing one.
		TestServer.await(() -> op.blocks.size() == blockCount + 1);

		TgTrip first = op.blocks.get(1).getTrips().get(0);
		// Deletes run one at a time, each waiting until the trip is gone. The second is the only
		// trip of the added block, so removing it drops that block and the count falls back to
		// blockCount.
		for (TgTrip trip : new TgTrip[] { first, find(op.blocks, single.getId()) }) {
			server.deleteTrip(stub, trip);
			TestServer.await(() -> approval(sup.approvals, trip, TgAction.DeleteTrip) != null);
			supervisor.getTgServer().approve(supervisor.getTgClientStub(), approval(sup.approvals, trip, TgAction.DeleteTrip));
			TestServer.await(() -> find(op.blocks, trip.getId()) == null);
		}
		assertEquals(blockCount, op.blocks.size());

		TgTrip kept = op.blocks.get(1).getTrips().get(0);
		server.deleteTrip(stub, kept);
		TestServer.await(() -> approval(sup.approvals, kept, TgAction.DeleteTrip) != null);
		// A rejected delete clears the approval and the operator's pending entry.
		supervisor.getTgServer().reject(supervisor.getTgClientStub(), approval(sup.approvals, kept, TgAction.DeleteTrip));
		TestServer.await(() -> approval(sup.approvals, kept, TgAction.DeleteTrip) == null && op.pending.isEmpty());
		ClientRecorder fresh = new ClientRecorder();
		// A client connected only now gets the server's current blocks, so finding kept there
		// shows the rejection removed nothing.
		TestServer.connect(fresh);
		assertNotNull(find(fresh.blocks, kept.getId()));
		assertEquals(blockCount, fresh.blocks.size());
	}

	@Test
	public void lockedTripIsEditedThroughAnApprovedChange() throws Exception {
		ClientRecorder op = new ClientRecorder(), sup = new ClientRecorder();
		TgClientImpl operator = TestServer.login(op, "p03");
		TgClientImpl supervisor = TestServer.login(sup, "s3");
		TgServer server = operator.getTgServer();
		TgTrip trip = op.blocks.get(0).getTrips().get(2);

		// While the operator holds the lock, another client's lock fails with TripLockedException.
		// After one unlock, a second unlock fails with TripUnlockedException.
		server.lockTrip(operator.getTgClientStub(), trip);
		try {
			server.lockTrip(supervisor.getTgClientStub(), trip);
			fail();
		} catch (TripLockedException e) {
		}
		server.unlockTrip(trip);
		try {
			server.unlockTrip(trip);
			fail();
		} catch (TripUnlockedException e) {
		}

		// The edit is made on a clone, so trip keeps its old start time and trip.getStartTime() +
		// 60 stays the target below.
		TgTrip edited = trip.clone(0, trip.getId());
		edited.setStartTime(trip.getStartTime() + 60);
		server.commitTripChange(operator.getTgClientStub(), edited);
		TestServer.await(() -> approval(sup.approvals, edited, TgAction.UpdateTrip) != null);
		// Until the change is approved, the operator still sees the old start time.
		assertEquals(trip.getStartTime(), find(op.blocks, trip.getId()).getStartTime());
		supervisor.getTgServer().approve(supervisor.getTgClientStub(), approval(sup.approvals, edited, TgAction.UpdateTrip));
		TestServer.await(() -> find(op.blocks, trip.getId()).getStartTime() == trip.getStartTime() + 60);
		TestServer.await(() -> approval(sup.approvals, edited, TgAction.UpdateTrip) == null);
	}

	static Approval approval(List<Approval> approvals, TgTrip trip, TgAction action) {
		if (approvals != null) {
			for (Approval approval : approvals) {
				// Matches on trip id and action together; a null list, before anything was pushed,
				// gives null.
				if (approval.getTgTrip().getId().equals(trip.getId()) && approval.getTgAction() == action) {
					return approval;
				}
			}
		}
		return null;
	}

	static TgTrip find(List<TgBlock> blocks, String tripId) {
		// Returns the trip from the first block that holds the id.
		for (TgBlock block : blocks) {
			if (block.getTripById(tripId) != null) {
				return block.getTripById(tripId);
			}
		}
		return null;
	}
}
