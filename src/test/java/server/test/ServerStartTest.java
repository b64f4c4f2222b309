/*
 * Checks what a start on an emptied folder produces. A TgServerDB folder appears there, because
 * derby.system.home points at it. users.xml holds 15 default profiles, in the same order as the
 * list a logged-in maintainer gets, each with its user name as password. tgPanelConfig.xml equals
 * the TgPanelConfig defaults, and the same config is pushed to the client.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import client.model.TgClientImpl;
import server.model.tgServer.ServerEnv;
import server.model.tgServer.TgPanelConfig;
import server.profile.Profile;
import server.profile.Users;

public class ServerStartTest {

	@Test
	public void firstStartCreatesProfilesConfigAndDatabase() throws Exception {
		ClientRecorder recorder = new ClientRecorder();
		TgClientImpl client = TestServer.login(recorder, "m1");
		String folder = ServerEnv.getTgServerDBFolder();
		assertTrue(new File(folder, "TgServerDB").isDirectory());

		ArrayList<Profile> profiles = client.getTgServer().getProfileList(client.getTgClientStub());
		ArrayList<Profile> saved = Users.load(folder + "/users.xml").getProfiles();
		assertEquals(15, profiles.size());
		assertEquals(15, saved.size());
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(profiles.get(i).toString(), saved.get(i).toString());
			assertEquals(saved.get(i).getUsername(), saved.get(i).getPassword());
		}

		TgPanelConfig defaults = new TgPanelConfig();
		defaults.init();
		assertEquals(defaults.toString(), TgPanelConfig.load(folder + "/tgPanelConfig.xml").toString());
		TestServer.await(() -> recorder.config != null);
		assertEquals(defaults.toString(), recorder.config.toString());
	}
}
