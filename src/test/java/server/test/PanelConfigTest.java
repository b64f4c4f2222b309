/*
 * Checks that a configuration change by a maintainer is saved to the server's config file and
 * pushed to every connected client. The change is read back from tgPanelConfig.xml and from both
 * recorders.
 */
package server.test;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import client.model.TgClientImpl;
import server.model.tgServer.CfgColor;
import server.model.tgServer.ServerEnv;
import server.model.tgServer.TgPanelConfig;

public class PanelConfigTest {

	@Test
	public void updatedConfigIsSavedAndPushedToEveryClient() throws Exception {
		ClientRecorder first = new ClientRecorder(), second = new ClientRecorder();
		// m2 logs in as a maintainer; the second client only connects.
		TgClientImpl maintainer = TestServer.login(first, "m2");
		TestServer.connect(second);
		TestServer.await(() -> first.config != null);
		TgPanelConfig config = first.config;
		config.setTripLineWd(3.5f);
		config.setPendingTripColor(new CfgColor(Color.ORANGE));
		maintainer.getTgServer().updateTgConfig(config);

		// Read from the file itself, not from the server's memory.
		TgPanelConfig saved = TgPanelConfig.load(ServerEnv.getTgServerDBFolder() + "/tgPanelConfig.xml");
		assertEquals(3.5f, saved.getTripLineWd(), 0);
		assertEquals(Color.ORANGE, saved.getPendingTripColor());
		for (ClientRecorder recorder : new ClientRecorder[] { first, second }) {
			// config is a changed local object, so each recorder must hold a newly pushed object
			// with the new width.
			TestServer.await(() -> recorder.config != config && recorder.config.getTripLineWd() == 3.5f);
			assertEquals(Color.ORANGE, recorder.config.getPendingTripColor());
		}
	}
}
