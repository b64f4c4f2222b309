/*
 * Account roles; their declaration order decides how Profile.compareTo sorts profiles.
 */
package server.profile;

public enum ProfileType {
	Operator, Supervisor, Maintainer, ReadOnly, None
}
