package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilTest {

	@Test
	public void clockHoursWrapAtMidnight() {
		assertEquals("23:50", Util.minutes2str(1430));
		assertEquals("0:00", Util.minutes2str(1440));
		assertEquals("1:00", Util.minutes2str(1500));
		assertEquals("0:00:00", Util.seconds2str(86400));
		assertEquals("1:00:05", Util.seconds2str(90005));
	}

	@Test
	public void time2valueReadsHoursAndMinutesOnly() {
		assertEquals(Integer.valueOf(450), Util.time2value("7:30"));
		assertNull(Util.time2value("7:30:00"));
		assertEquals("-", Util.minutes2str(null));
	}
}
