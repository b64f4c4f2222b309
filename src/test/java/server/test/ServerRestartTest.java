/*
 * Shows that start() reads users.xml and tgPanelConfig.xml already in the data folder instead of
 * writing defaults. emptyFolder() sets the flag that stops start() from wiping the folder. A
 * cut-off users.xml makes the first start throw and is left unchanged. The failed constructor
 * leaves TestServer.server null, so connect() starts again and reads the files saved in between.
 * This only works as the first start in its JVM, because start() returns an existing server
 * untouched.
 */
package server.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import client.model.TgClientImpl;
import server.model.tgServer.CfgColor;
import server.model.tgServer.TgPanelConfig;
import server.profile.ProfileType;
import server.profile.Users;

public class ServerRestartTest {

	@Test
	public void laterStartReadsBackChangedSettings() throws Exception {
		File folder = TestServer.emptyFolder();
		Path usersFile = Paths.get(folder + "/users.xml");
		Files.write(usersFile, "<users><profiles>".getBytes());
		try {
			TestServer.start();
			fail();
		} catch (IOException e) {
		}
		assertEquals("<users><profiles>", new String(Files.readAllBytes(usersFile)));

		Users users = new Users();
		users.init();
		// The first default profile is expected to be m1, whose new password is used to log in
		// below.
		users.getProfiles().get(0).setPassword("changed");
		users.saveTo(folder + "/users.xml");
		TgPanelConfig config = new TgPanelConfig();
		config.init();
		config.setTbLimit(3);
		config.setTrackClosureColor(new CfgColor(new Color(10, 20, 30)));
		config.saveTo(folder + "/tgPanelConfig.xml");

		ClientRecorder recorder = new ClientRecorder();
		TgClientImpl client = TestServer.connect(recorder);
		assertEquals(ProfileType.Maintainer, client.getTgServer().login(client.getTgClientStub(), "m1", "changed"));
		TestServer.await(() -> recorder.config != null);
		assertEquals(3, recorder.config.getTbLimit());
		assertEquals(new Color(10, 20, 30), recorder.config.getTrackClosureColor());
	}
}
