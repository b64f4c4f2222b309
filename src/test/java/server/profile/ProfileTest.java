/*
 * Checks the password encoding round trip, the default password of a new profile, and which lines
 * Users.init gives each of its fifteen profiles.
 */
package server.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

public class ProfileTest {

	@Test
	public void passwordsAreStoredEncodedAndReadBack() {
		// Encoding changes the text, and decoding restores it exactly.
		String encoded = CipherUtils.encript("p01 secret");
		assertNotEquals("p01 secret", encoded);
		assertEquals("p01 secret", CipherUtils.decript(encoded));
		Profile profile = new Profile(ProfileType.Operator, "p07");
		// A new profile's password is its user name until it is set.
		assertEquals("p07", profile.getPassword());
		profile.setPassword("other");
		assertEquals("other", profile.getPassword());
	}

	@Test
	public void initAssignsOperatorsTheirLinesAndOthersAll() {
		Users users = new Users();
		users.init();
		String[][] operatorLines = { { "Line1" }, { "Line2" }, { "Line1", "Line2" }, { "Line3" }, { "Line1", "Line3" },
				{ "Line2", "Line3" } };
		assertEquals(15, users.getProfiles().size());
		for (int i = 0; i < 15; i++) {
			Profile profile = users.getProfiles().get(i);
			// The first nine profiles get all three lines. Profiles 9 to 14 are operators p01 to
			// p06; for example, i = 9 gives p01 with Line1 and i = 13 gives p05 with Line1 and
			// Line3.
			if (i < 9) {
				assertEquals(Arrays.asList("Line1", "Line2", "Line3"), profile.getAssignedLines());
			} else {
				assertEquals("p0" + (i - 8), profile.getUsername());
				assertEquals(ProfileType.Operator, profile.getProfileType());
				assertEquals(Arrays.asList(operatorLines[i - 9]), profile.getAssignedLines());
			}
		}
	}
}
