/*
 * Checks that the add-line button of the profile dialog follows the selection. It is enabled while
 * a profile row and a line are selected, and it is disabled once the profile list is replaced by
 * one that no longer holds the selected profile. All Swing work runs on the event dispatch thread
 * through the helper shared with the trip dialog tests.
 */
package client.view.dialogs;

import static client.view.dialogs.TripDialogsTest.find;
import static client.view.dialogs.TripDialogsTest.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

import server.profile.Profile;
import server.profile.ProfileType;

public class ProfileManagementDialogTest {

	@Test
	public void lineButtonsAreDisabledWhenTheSelectedProfileDropsOut() throws Exception {
		ProfileManagementDialog dialog = onEdt(() -> new ProfileManagementDialog(null, null));
		// The button has no other handle here, so it is found by its tool tip.
		JButton addLine = find(dialog, JButton.class).stream()
				.filter(b -> "add a line to the user's list".equals(b.getToolTipText())).findFirst().get();
		ArrayList<Profile> profiles = new ArrayList<>();
		profiles.add(new Profile(ProfileType.Operator, "u1"));
		onEdt(() -> {
			dialog.setRailwayLineList(new String[] { "Line1" });
			dialog.setProfileList(profiles);
			// Selects the only profile row, then the only line in the second list found in the
			// dialog's component tree.
			find(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0);
			find(dialog, JList.class).get(1).setSelectedIndex(0);
			return null;
		});
		assertTrue(addLine.isEnabled());
		// An empty list removes the selected profile, and the button state must follow.
		onEdt(() -> { dialog.setProfileList(new ArrayList<>()); return null; });
		assertFalse(addLine.isEnabled());
		onEdt(() -> { dialog.dispose(); return null; });
	}
}
