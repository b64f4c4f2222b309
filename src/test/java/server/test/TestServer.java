/*
 * Gives every test one shared TgServerImpl and clients connected to it. start() is synchronized
 * and builds the server only while server is null, so every test class in the JVM uses the same
 * server. connect() and login() call it, then block until the server pushes the client its first
 * block list. await() is the polling wait tests use for every pushed update. As listener, the
 * class only records the names of expired clients.
 */
package server.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import client.model.TgClient;
import client.model.TgClientImpl;
import server.model.tgServer.RegistrationRecord;
import server.model.tgServer.ServerEnv;
import server.model.tgServer.TgServerImpl;
import server.model.tgServer.TgServerListener;
import server.model.timetable.LineStop;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;

/**
 * Starts the one TgServerImpl of a test JVM as ServerTest does, on an emptied TgServerDBFolder,
 * with the three demo lines and a block of trips on each.
 */
public class TestServer implements TgServerListener {
	/**
	 * Stop ids for Line1, Line2 and Line3; start() adds one line per row, named by row index plus
	 * one.
	 */
	public static final String[][] lineStops = { { "BBS", "CAA", "SOU", "SPS", "DPN", "DEP", "UNH" },
			{ "SHM", "GCH", "CAA", "SOU", "SPS", "MCC", "RCM", "PLM", "SSS", "FSS" },
			{ "ST1", "ST2", "ST3", "ST4", "ST5", "ST6", "ST7", "ST8", "ST9" } };

	public static TgServerImpl server;
	private static final TestServer listener = new TestServer();
	/**
	 * Synchronized because it is filled by listener calls and read by tests, possibly on different
	 * threads.
	 */
	public static final List<String> expired = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Never reset, so after one emptyFolder() call a later start() keeps whatever the folder
	 * holds.
	 */
	private static boolean emptied;

	/** Empties TgServerDBFolder; start() does it unless a test called this first. */
	public static File emptyFolder() {
		File folder = new File(ServerEnv.getTgServerDBFolder());
		deleteAll(folder);
		folder.mkdirs();
		emptied = true;
		return folder;
	}

	public static synchronized TgServerImpl start() throws Exception {
		if (server == null) {
			if (!emptied) {
				emptyFolder();
			}
			// Set before the server is built, so its database is created in the emptied folder.
			System.getProperties().setProperty("derby.system.home", ServerEnv.getTgServerDBFolder());
			// If this constructor throws, server stays null and the next start() tries again.
			server = new TgServerImpl(listener);
			ArrayList<TgBlock> blocks = new ArrayList<>();
			for (int i = 0; i < lineStops.length; i++) {
				RailwayLine line = line("Line" + (i + 1), lineStops[i]);
				server.addRailwayLine(line);
				blocks.add(new TgBlock(line, 300, 60, 60, 7200));
			}
			server.setTgBlocks(blocks);
		}
		return server;
	}

	public static RailwayLine line(String lineId, String... stopIds) throws Exception {
		ArrayList<LineStop> stops = new ArrayList<>();
		for (int k = 0; k < stopIds.length; k++) {
			// Sequence numbers count from 1, so on Line1 "BBS" is 1 and "UNH" is 7.
			stops.add(new LineStop(stopIds[k], k + 1));
		}
		return new RailwayLine(lineId, stops);
	}

	/** A client connected over RMI, once the server has registered it (its first block list came). */
	public static TgClientImpl connect(ClientRecorder recorder) throws Exception {
		start();
		TgClientImpl client = new TgClientImpl(recorder);
		await(() -> recorder.blocks != null);
		return client;
	}

	/** A connected client with the user logged in; the password is the user name. */
	public static TgClientImpl login(ClientRecorder recorder, String username) throws Exception {
		TgClientImpl client = connect(recorder);
		// The ProfileType that login returns is handed to the client together with the user name.
		client.setUser(username, client.getTgServer().login(client.getTgClientStub(), username, username));
		return client;
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 10000 ms. A condition still false after that fails the test
		// with an AssertionError, and an exception from the condition ends the wait at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	private static void deleteAll(File file) {
		// listFiles() gives null for a plain file or a missing path, so those are deleted
		// directly; directories are emptied first because File.delete() removes only empty ones.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	@Override
	public void tgClientRegistered(TgClient client) {
	}

	@Override
	public void tgClientExpired(RegistrationRecord record) {
		expired.add(record.getClientName());
	}

	@Override
	public void tgClientRenewed(TgClient client) {
	}

	@Override
	public void tgServerStarted() {
	}

	@Override
	public void tgServerMessage(String msg) {
	}
}
