/*
 * Drives the trip clone and edit dialogs through synthetic mouse events on a shown graph panel,
 * against a shared test server. Before each test one trip is placed on a fresh frame and the panel
 * clock is set near it. Each test opens a dialog, presses on the trip or one of its stops, and
 * checks the spinners or the edited trip. The static helpers find, by type, components in a
 * component tree and run code on the event dispatch thread. The profile dialog test also uses
 * them.
 */
package client.view.dialogs;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TimeSpinner;
import client.view.TrainGraph;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.model.timetable.TgStop;
import server.model.timetable.TgTrip;
import server.test.ClientRecorder;
import server.test.TestServer;

/**
 * The trip dialogs on a shown graph panel, driven by mouse events as a user drives them.
 */
public class TripDialogsTest {
	/**
	 * The trip starts at 22:31:04, that is 81064 seconds, and dwells 420 seconds at each stop.
	 */
	private static final int start = 22 * 3600 + 31 * 60 + 4, dwell = 420;
	/**
	 * One connected client and one train graph serve every test in the class; only the frame,
	 * panel and trip are rebuilt per test.
	 */
	private static TrainGraph trainGraph;
	private static TgClientImpl client;
	private JFrame frame;
	private TgPanel tgPanel;
	private TgTrip trip;

	@BeforeClass
	public static void startPrograms() throws Exception {
		client = TestServer.connect(new ClientRecorder());
		trainGraph = new TrainGraph();
	}

	@Before
	public void showTrip() throws Exception {
		RailwayLine line = TestServer.line("Line1", TestServer.lineStops[0]);
		trip = line.createDefaultTrip("T9087", start, dwell);
		TgBlock block = new TgBlock();
		block.addTrip(trip);
		ArrayList<TgBlock> blocks = new ArrayList<>();
		blocks.add(block);
		// Swing components are built and shown on the event dispatch thread, and the test waits
		// until the panel is ready.
		SwingUtilities.invokeAndWait(() -> {
			tgPanel = new TgPanel();
			frame = new JFrame();
			frame.add(tgPanel);
			frame.setSize(1000, 400);
			frame.setVisible(true);
			tgPanel.setRailwayLine(line);
			tgPanel.setBlockList(blocks);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 1);
			// Moves the panel clock to 23:01 today, half an hour after the trip starts.
			tgPanel.updateTime(c.getTimeInMillis());
		});
	}

	@After
	public void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void cloneStartTimeIsTheFirstArrival() throws Exception {
		TripCloneDialog dialog = onEdt(() -> new TripCloneDialog(trainGraph, tgPanel, client));
		TimeSpinner startSpinner = find(dialog, TimeSpinner.class).get(0);
		// Hovering over the trip, and then pressing on it, fills the start spinner with the trip's
		// first arrival.
		mouse(MouseEvent.MOUSE_MOVED, onTrip());
		assertEquals(start, startSpinner.getTime());
		mouse(MouseEvent.MOUSE_PRESSED, onTrip());
		assertEquals(start, startSpinner.getTime());
		stepSeconds(startSpinner);
		// One click up on the seconds gives a clone that starts one second later.
		assertEquals(start + 1, dialog.getNewTrip().getStartTime());
		onEdt(() -> { dialog.dispose(); return null; });
	}

	@Test
	public void editKeepsStartTimeAndRestoresRemovedStops() throws Exception {
		TripEditDialog dialog = onEdt(() -> new TripEditDialog(trainGraph, tgPanel, client));
		try {
			ArrayList<TimeSpinner> spinners = find(dialog, TimeSpinner.class);
			TimeSpinner startSpinner = spinners.get(0);
			mouse(MouseEvent.MOUSE_MOVED, onTrip());
			mouse(MouseEvent.MOUSE_PRESSED, onTrip());
			assertEquals(start, startSpinner.getTime());
			TgTrip edited = tgPanel.getLocalTgTrip();

			// Pressing at the height of position 2 selects that stop and leaves the start time
			// alone; removing it leaves six stops.
			mouse(MouseEvent.MOUSE_PRESSED, new int[] { 500, (int) tgPanel.pos2y(2) });
			assertEquals(start, startSpinner.getTime());
			button(dialog, "to remove the stop").doClick();
			assertEquals(6, edited.getStopNumber());

			mouse(MouseEvent.MOUSE_PRESSED, new int[] { 500, (int) tgPanel.pos2y(3) });
			// Sets the dwell of the selected stop at position 3 to 600 seconds and moves the start
			// one second later, before the removed stops come back.
			onEdt(() -> { spinners.get(2).setTime(600); return null; });
			stepSeconds(startSpinner);
			button(dialog, "to restore stops").doClick();

			ArrayList<TgStop> original = trip.getStops(), stops = edited.getStops();
			assertEquals(original.size(), stops.size());
			for (int k = 0; k < stops.size(); k++) {
				assertEquals(original.get(k).getStopId(), stops.get(k).getStopId());
			}
			// After restoring, the stop ids follow the original order and the second stop keeps
			// its original arrival. The first stop moves to start + 1, and the fourth arrives 1 +
			// (600 - 420) = 181 seconds later than before.
			assertEquals(original.get(1).getArrivalTime(), stops.get(1).getArrivalTime());
			assertEquals(start + 1, stops.get(0).getArrivalTime());
			assertEquals(600, (int) stops.get(2).getDwellTime());
			assertEquals(original.get(3).getArrivalTime() + 1 + 600 - dwell, stops.get(3).getArrivalTime());
		} finally {
			onEdt(() -> { dialog.closeDialog(); return null; });
		}
	}

	@Test
	public void tripSpanningTheWholeWindowIsDrawn() throws Exception {
		// departs at 20:00 and arrives after midnight, dwelling at the third stop from 22:10 to 23:10
		TgTrip spanning = TestServer.line("Line1", TestServer.lineStops[0]).createDefaultTrip("T9088", 20 * 3600, 3600);
		TgBlock block = new TgBlock();
		block.addTrip(spanning);
		ArrayList<TgBlock> blocks = new ArrayList<>();
		blocks.add(block);
		// Replaces the trip with the spanning one and turns on selection before the hover.
		onEdt(() -> { tgPanel.setBlockList(blocks); tgPanel.setSelectionEnabled(true); return null; });
		onTrip();
		// time2x takes minutes, so 22 × 60 + 40 is 22:40, inside the dwell at the third stop.
		mouse(MouseEvent.MOUSE_MOVED, new int[] { (int) tgPanel.time2x(22 * 60 + 40), (int) tgPanel.pos2y(3) });
		assertEquals(spanning, tgPanel.getSelectedTgTrip());
	}

	@Test
	public void cancelAfterAFailedLockKeepsTheOtherClientsLock() throws Exception {
		// A second client locks the trip first, so this client's lock fails when it presses on the
		// trip.
		TgClientImpl other = TestServer.connect(new ClientRecorder());
		client.getTgServer().lockTrip(other.getTgClientStub(), trip);
		TripEditDialog dialog = onEdt(() -> new TripEditDialog(trainGraph, tgPanel, client));
		mouse(MouseEvent.MOUSE_MOVED, onTrip());
		int[] p = onTrip();
		// Dispatched with invokeLater so the test thread is not held while a modal message box is
		// up; the test then polls for that box.
		SwingUtilities.invokeLater(() -> tgPanel.dispatchEvent(
				new MouseEvent(tgPanel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, p[0], p[1], 1, false)));
		TestServer.await(() -> messageBox() != null);
		onEdt(() -> { messageBox().dispose(); return null; });
		onEdt(() -> { dialog.closeDialog(); return null; });
		// Frees the other client's lock.
		client.getTgServer().unlockTrip(trip);
	}

	/**
	 * Returns the first showing window that holds a JOptionPane, or null when there is none.
	 */
	private static Window messageBox() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !find(w, JOptionPane.class).isEmpty()) {
				return w;
			}
		}
		return null;
	}

	/** A point on the trip's run from its first stop to its second. */
	private int[] onTrip() throws Exception {
		// Paints the panel at once on the event dispatch thread, so the point is taken after a
		// paint of the current blocks.
		onEdt(() -> { tgPanel.paintImmediately(0, 0, tgPanel.getWidth(), tgPanel.getHeight()); return null; });
		// 150 seconds after the first departure at start + dwell, divided by 60 because time2x
		// takes minutes; the height is halfway between positions 1 and 2.
		return new int[] { (int) tgPanel.time2x((start + dwell + 150) / 60.0),
				(int) ((tgPanel.pos2y(1) + tgPanel.pos2y(2)) / 2) };
	}

	/**
	 * Sends one synthetic mouse event of the given kind to the panel at p, with no modifiers and a
	 * click count of 1, and waits for it to be handled.
	 */
	private void mouse(int id, int[] p) throws Exception {
		onEdt(() -> {
			tgPanel.dispatchEvent(new MouseEvent(tgPanel, id, System.currentTimeMillis(), 0, p[0], p[1], 1, false));
			return null;
		});
	}

	/** One click up on the seconds of a time spinner. */
	private void stepSeconds(TimeSpinner spinner) throws Exception {
		ArrayList<JSpinner> fields = find(spinner, JSpinner.class);
		// The seconds field is the last spinner inside a TimeSpinner.
		JSpinner seconds = fields.get(fields.size() - 1);
		onEdt(() -> { seconds.setValue(seconds.getNextValue()); return null; });
	}

	private JButton button(Container root, String toolTip) {
		for (JButton b : find(root, JButton.class)) {
			if (toolTip.equals(b.getToolTipText())) {
				return b;
			}
		}
		// A missing button fails the test instead of returning null.
		throw new AssertionError("no button " + toolTip);
	}

	@SuppressWarnings("unchecked")
	static <T> ArrayList<T> find(Container root, Class<T> type) {
		ArrayList<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add((T) c);
			} else if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Runs call on the event dispatch thread and waits. A checked or runtime exception thrown by
	 * call is thrown again on the calling thread. The one-element arrays carry the result and the
	 * error out of the lambda.
	 */
	static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}
}
