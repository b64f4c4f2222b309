/*
 * Pins Util's time conversions and icon fallbacks with worked values.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.Test;

import client.view.TrainGraph;

public class UtilTest {

	@Test
	public void clockHoursWrapAtMidnight() {
		assertEquals("23:50", Util.minutes2str(1430));
		// Minutes wrap at a day: 1440 shows as 0:00, and 1500 is 1440 + 60, so 1:00.
		assertEquals("0:00", Util.minutes2str(1440));
		assertEquals("1:00", Util.minutes2str(1500));
		assertEquals("0:00:00", Util.seconds2str(86400));
		// 90005 seconds is 86400 + 3605, one hour and five seconds past midnight.
		assertEquals("1:00:05", Util.seconds2str(90005));
	}

	@Test
	public void missingOrUnreadableIconsFallBack() throws Exception {
		JButton button = new JButton();
		// A resource that cannot be found leaves the button showing the fallback text.
		Util.setIcon(button, TrainGraph.class, "images/none.png", "none");
		assertEquals("none", button.getText());

		// TgIconFolder is set for the tests; a file there that no reader supports
		File unreadable = new File(System.getenv("TgIconFolder"), "images/ok.png");
		unreadable.getParentFile().mkdirs();
		Files.write(unreadable.toPath(), "not an image".getBytes());
		try {
			// A file that exists but cannot be decoded still yields an icon object.
			assertNotNull(Util.getIcon(TrainGraph.class, "images/ok.png"));
		} finally {
			unreadable.delete();
		}
	}

	@Test
	public void time2valueReadsHoursAndMinutesOnly() {
		// 7:30 is 7 × 60 + 30 = 450 minutes; text with a seconds part gives null, and a null value
		// prints as "-".
		assertEquals(Integer.valueOf(450), Util.time2value("7:30"));
		assertNull(Util.time2value("7:30:00"));
		assertEquals("-", Util.minutes2str(null));
	}
}
