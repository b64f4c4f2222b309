package server.test;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import client.model.TgClientImpl;

public class LinesTest {

	@Test
	public void operatorGetsOnlyItsAssignedLines() throws Exception {
		TgClientImpl client = TestServer.connect(new ClientRecorder());
		client.getTgServer().login(client.getTgClientStub(), "p01", "p01");
		assertArrayEquals(new String[] { "Line1" }, client.getTgServer().getRailwayLineList("p01"));
	}
}
