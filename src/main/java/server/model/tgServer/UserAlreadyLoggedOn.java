/*
 * Checked exception carrying a username, whose message reports that the user is already logged in.
 */
package server.model.tgServer;

public class UserAlreadyLoggedOn extends Exception {

	private String username;

	public UserAlreadyLoggedOn(String username) {
		super("User " + username + " already login.");
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

}
