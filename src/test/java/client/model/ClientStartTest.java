/*
 * Checks that a client created before the test server is running still connects by itself and gets
 * its block list once the server starts.
 */
package client.model;

import org.junit.Test;

import server.test.ClientRecorder;
import server.test.TestServer;

public class ClientStartTest {

	@Test
	public void clientStartedBeforeTheServerConnectsOnceItRuns() throws Exception {
		ClientRecorder recorder = new ClientRecorder();
		new TgClientImpl(recorder);
		TestServer.start();
		TestServer.await(() -> recorder.blocks != null);
	}
}
