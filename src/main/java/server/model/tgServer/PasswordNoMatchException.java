/*
 * Signals a password mismatch for a user, carrying the username and the inUse and password strings
 * given at construction, each readable through a getter; the message text stays fixed.
 */
package server.model.tgServer;

public class PasswordNoMatchException extends Exception {

	private final String username;
	
	private final String inUse;
	private final String password;

	public PasswordNoMatchException(String username, String inUse, String password) {
		super("password does not match");
		this.username = username;
		this.inUse = inUse;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getInUse() {
		return inUse;
	}

	public String getPassword() {
		return password;
	}

}
