/*
 * Thrown for an unknown username, which it keeps and puts in the message, as in "user abc not
 * found".
 */
package server.model.tgServer;

public class NoUserFoundException extends Exception {

	private String username;
	
	public NoUserFoundException(String username) {
		super("user " + username + " not found");
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

}
