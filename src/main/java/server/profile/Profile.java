/*
 * Holds one user account for JAXB and serialization: a type, a name, the password kept only as
 * encrypted Base64 text, and the lines assigned to the user. The password getter and setter
 * decrypt and encrypt through CipherUtils, so callers see plain text while the field, and any XML
 * written from it, holds cipher text.
 */
package server.profile;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Profile implements Serializable, Comparable<Profile> {
	
	private ProfileType profileType;
	private String username;
	private String password; //in the form of encripted text
	private ArrayList<String> assignedLines;
	
	/**
	 * Left empty for JAXB, which fills the fields directly; assignedLines stays null until set.
	 */
	public Profile() {
		super();
	}
	
	public Profile(ProfileType profileType, String username) {
		super();
		this.profileType = profileType;
		this.username = username;
		// New accounts start with the username as their password, the same value restorePassword
		// sets later.
		this.password = CipherUtils.encript(username);
		this.assignedLines = new ArrayList<String>();
	}
	
	public void addAssignedLine(String lineName) throws Exception {
		if (assignedLines.contains(lineName)) {
			throw new Exception("Line " + lineName + " already assigned to " + username);
		}
		assignedLines.add(lineName);
	}

	public ProfileType getProfileType() {
		return profileType;
	}
	public void setProfileType(ProfileType profileType) {
		this.profileType = profileType;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return CipherUtils.decript(password);
	}
	public void setPassword(String pwd) {
		password = CipherUtils.encript(pwd);
	}
	
	public ArrayList<String> getAssignedLines() {
		return assignedLines;
	}
	public void setAssignedLines(ArrayList<String> assignedLines) {
		this.assignedLines = assignedLines;
	}

	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		//profile.name:ProfileType [assignedLine1 assignedLine2 ...]
		pw.printf("%s: %s [", username, profileType);
		for (String line : assignedLines) {
			pw.printf("%s ", line);
		}
		pw.print("]");
		pw.close();
		return sw.toString();
	}
	
	@Override
	public int compareTo(Profile pro) {
		// Orders first by type in ProfileType declaration order, then by username, so Operators
		// sort before Supervisors.
		if (this.profileType == pro.profileType) {
			return this.username.compareTo(pro.username);
		} else {
			return this.profileType.compareTo(pro.profileType);
		}
	}
	
	public void restorePassword() {
		setPassword(username);//reset the password to the username string
	}

	public void setAssignedLines(Set<String> lineNames) {
		// Copies the set into a fresh list; list order follows the set's iteration order.
		assignedLines = new ArrayList<String>();
		assignedLines.addAll(lineNames);
	}
	
}
