/*
 * Signals a wrong password for a user, keeping the username while the message stays fixed at
 * "password wrong".
 */
package server.model.tgServer;

public class PasswordWrongException extends Exception {

	private String username;
	
	public PasswordWrongException(String username) {
		super("password wrong");
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

}
