/*
 * Checks login through one client stub. Each role's user name gives its profile type. Unknown
 * users and wrong passwords are refused, and a user logged on from one client is refused on
 * another until logged off.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import client.model.TgClient;
import client.model.TgClientImpl;
import server.model.tgServer.NoUserFoundException;
import server.model.tgServer.PasswordWrongException;
import server.model.tgServer.TgServer;
import server.model.tgServer.UserAlreadyLoggedOn;
import server.profile.ProfileType;

public class LoginTest {

	@Test
	public void eachRoleLogsInWithItsProfileType() throws Exception {
		TgClientImpl client = TestServer.connect(new ClientRecorder());
		TgServer server = client.getTgServer();
		TgClient stub = client.getTgClientStub();
		// The same stub logs in as four users in turn, and each login returns that user's profile
		// type.
		assertEquals(ProfileType.Maintainer, server.login(stub, "m1", "m1"));
		assertEquals(ProfileType.Supervisor, server.login(stub, "s1", "s1"));
		assertEquals(ProfileType.ReadOnly, server.login(stub, "r1", "r1"));
		assertEquals(ProfileType.Operator, server.login(stub, "p01", "p01"));
	}

	@Test
	public void badLoginsFailAndLogoffAllowsAnotherLogin() throws Exception {
		TgClientImpl client = TestServer.connect(new ClientRecorder());
		TgServer server = client.getTgServer();
		TgClient stub = client.getTgClientStub();
		try {
			server.login(stub, "nobody", "nobody");
			fail();
		} catch (NoUserFoundException e) {
		}
		try {
			// s2 exists but its password is s2, so s1 is refused.
			server.login(stub, "s2", "s1");
			fail();
		} catch (PasswordWrongException e) {
		}
		server.login(stub, "s2", "s2");
		try {
			// A second client logging in as s2 while s2 is on is refused.
			server.login(TestServer.connect(new ClientRecorder()).getTgClientStub(), "s2", "s2");
			fail();
		} catch (UserAlreadyLoggedOn e) {
		}
		// Logging off frees s2, so the first stub can log in again.
		server.logoff("s2");
		assertEquals(ProfileType.Supervisor, server.login(stub, "s2", "s2"));
	}
}
