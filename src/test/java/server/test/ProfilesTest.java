/*
 * Checks that a maintainer's profile changes are written to users.xml and pushed to each logged-in
 * maintainer and supervisor client, while an operator is refused each change. m1, s1 and p01 log
 * in to the one shared TestServer. saved() rereads users.xml on every call, so assertions see what
 * reached disk. find() looks a user name up in either that list or a recorder's pushed list. The
 * steps run in order (create, update, password change, remove), and each relies on the state the
 * one before left.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import client.model.TgClientImpl;
import server.model.tgServer.NoUserFoundException;
import server.model.tgServer.PasswordNoMatchException;
import server.model.tgServer.ServerEnv;
import server.model.tgServer.TgServer;
import server.model.tgServer.UserAlreadyLoggedOn;
import server.profile.Profile;
import server.profile.ProfileType;
import server.profile.Users;

public class ProfilesTest {

	@Test
	public void profileChangesAreSavedAndPushed() throws Exception {
		ClientRecorder maintainer = new ClientRecorder(), supervisor = new ClientRecorder();
		TgClientImpl client = TestServer.login(maintainer, "m1");
		TestServer.login(supervisor, "s1");
		TgServer server = client.getTgServer();
		TgClientImpl operator = TestServer.login(new ClientRecorder(), "p01");
		// An operator is sent an empty profile list, not an error.
		assertEquals(0, server.getProfileList(operator.getTgClientStub()).size());
		try {
			server.createProfile(operator.getTgClientStub(), "u1", ProfileType.Maintainer);
			fail();
		} catch (RemoteException e) {
		}
		// The refused create wrote nothing to disk.
		assertNull(saved("u1"));

		server.createProfile(client.getTgClientStub(), "u1", ProfileType.Operator);
		Profile u1 = saved("u1");
		assertEquals(ProfileType.Operator, u1.getProfileType());
		// A new profile's password starts as its user name.
		assertEquals("u1", u1.getPassword());
		ArrayList<String> lines = new ArrayList<>(u1.getAssignedLines());
		// Line order is not asserted, so the list is sorted first; a new profile gets all three
		// lines that TestServer.start() added.
		lines.sort(null);
		assertEquals(Arrays.asList("Line1", "Line2", "Line3"), lines);
		TestServer.await(() -> find(maintainer.profiles, "u1") != null && find(supervisor.profiles, "u1") != null);

		// u1 is a copy read from disk, so editing it changes nothing on the server until
		// updateProfile succeeds, as the three-line check below shows.
		u1.setAssignedLines(new ArrayList<>(Arrays.asList("Line2")));
		try {
			server.updateProfile(operator.getTgClientStub(), u1);
			fail();
		} catch (RemoteException e) {
		}
		try {
			server.removeProfile(operator.getTgClientStub(), "u1");
			fail();
		} catch (RemoteException e) {
		}
		assertEquals(3, saved("u1").getAssignedLines().size());
		server.updateProfile(client.getTgClientStub(), u1);
		assertEquals(Arrays.asList("Line2"), saved("u1").getAssignedLines());
		assertEquals(Arrays.asList("Line2"), Arrays.asList(server.getRailwayLineList("u1")));

		try {
			server.changePasword("u1", "wrong", "new");
			fail();
		} catch (PasswordNoMatchException e) {
			// A wrong old password reports no user in use.
			assertNull(e.getInUse());
		}
		try {
			server.changePasword("nobody", "nobody", "new");
			fail();
		} catch (NoUserFoundException e) {
		}
		server.changePasword("u1", "u1", "new");
		assertEquals("new", saved("u1").getPassword());

		try {
			// s1 logged in above, so removing it is refused.
			server.removeProfile(client.getTgClientStub(), "s1");
			fail();
		} catch (UserAlreadyLoggedOn e) {
		}
		server.removeProfile(client.getTgClientStub(), "u1");
		assertNull(saved("u1"));
		TestServer.await(() -> find(maintainer.profiles, "u1") == null && find(supervisor.profiles, "u1") == null);
	}

	private static Profile saved(String username) throws Exception {
		return find(Users.load(ServerEnv.getTgServerDBFolder() + "/users.xml").getProfiles(), username);
	}

	private static Profile find(List<Profile> profiles, String username) {
		if (profiles == null) {
			return null;
		}
		for (Profile profile : profiles) {
			if (profile.getUsername().equals(username)) {
				return profile;
			}
		}
		return null;
	}
}
