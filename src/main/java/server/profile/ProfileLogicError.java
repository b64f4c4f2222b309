/*
 * Checked exception Users.load raises when a loaded profile lacks a type.
 */
package server.profile;

public class ProfileLogicError extends Exception {
	
	public ProfileLogicError(Profile profile) {
		
	}

}
