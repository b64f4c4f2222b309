package server.test;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

import server.model.tgServer.CfgColor;
import server.model.tgServer.TgPanelConfig;
import server.profile.Profile;
import server.profile.Users;

public class ServerRestartTest {

	@Test
	public void laterStartReadsBackChangedSettings() throws Exception {
		File folder = TestServer.emptyFolder();
		Users users = new Users();
		users.init();
		users.getProfiles().get(0).setPassword("changed");
		users.saveTo(folder + "/users.xml");
		TgPanelConfig config = new TgPanelConfig();
		config.init();
		config.setTbLimit(3);
		config.setTrackClosureColor(new CfgColor(new Color(10, 20, 30)));
		config.saveTo(folder + "/tgPanelConfig.xml");

		ClientRecorder recorder = new ClientRecorder();
		TestServer.connect(recorder);
		Profile m1 = TestServer.server.getProfileList(null).get(0);
		assertEquals("m1", m1.getUsername());
		assertEquals("changed", m1.getPassword());
		TestServer.await(() -> recorder.config != null);
		assertEquals(3, recorder.config.getTbLimit());
		assertEquals(new Color(10, 20, 30), recorder.config.getTrackClosureColor());
	}
}
