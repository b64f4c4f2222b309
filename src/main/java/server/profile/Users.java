/*
 * Keeps the list of profiles and stores it as an XML file through one JAXB context, marshaller and
 * unmarshaller shared by all instances. load reads a file, checks that every profile has a type
 * and remembers the path; updateProfile, removeProfile and addProfile change the list and at once
 * rewrite that remembered file. init builds a fixed sample list in memory without saving it.
 */
package server.profile;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Users {
	
	@XmlTransient
	public static final Class[] clses = { Users.class, Profile.class };
	@XmlTransient
	private static JAXBContext context;
	@XmlTransient
	private static Marshaller marshaller;
	@XmlTransient
	private static Unmarshaller unmarshaller;
	
	static {
		try {
			// Both classes are bound up front so Profile elements inside the list can be read and
			// written; if setup fails the error is only printed and the fields stay null.
			context = JAXBContext.newInstance(clses);
			marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			unmarshaller = context.createUnmarshaller();
		} catch (PropertyException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept out of the XML; save and the update methods write back to this path, so load or saveTo
	 * must set it first.
	 */
	@XmlTransient
	private String filename;
	private ArrayList<Profile>  profiles; 
	
	public ArrayList<Profile> getProfiles() {
		return profiles;
	}
	
	public void init() {
		profiles = new ArrayList<Profile>();
		// Maintainers m1 to m3, Supervisors s1 to s3 and ReadOnly r1 to r3 each get Line1, Line2
		// and Line3.
		for (int i = 0; i < 3; ++i) {
			Profile profile = new Profile(ProfileType.Maintainer, "m" + (i+1));
			for (int j = 1; j <= 3; ++j) {
				try {
					profile.addAssignedLine("Line" + j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			profiles.add(profile);
		}
		for (int i = 0; i < 3; ++i) {
			Profile profile = new Profile(ProfileType.Supervisor, "s" + (i+1));
			for (int j = 1; j <= 3; ++j) {
				try {
					profile.addAssignedLine("Line" + j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			profiles.add(profile);
		}
		for (int i = 0; i < 3; ++i) {
			Profile profile = new Profile(ProfileType.ReadOnly, "r" + (i+1));
			for (int j = 1; j <= 3; ++j) {
				try {
					profile.addAssignedLine("Line" + j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			profiles.add(profile);
		}
		DecimalFormat df = new DecimalFormat("00");
		for (int i = 1; i <= 6; ++i) {
			Profile profile = new Profile(ProfileType.Operator, "p" + df.format(i));
			// the low three bits of (8 + i) select which lines are assigned
			byte[] nums = Integer.toBinaryString(8 + i).getBytes();
			int n = nums.length;
			if (nums[n-1] == '1') {
				try {
					profile.addAssignedLine("Line1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (nums[n-2] == '1') {
				try {
					profile.addAssignedLine("Line2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (nums[n-3] == '1') {
				try {
					profile.addAssignedLine("Line3");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			profiles.add(profile);
		}
	}
	
	@Override
	public String toString() {
		String text;
		try {
			StringWriter sw = new StringWriter();
			// A marshalling failure returns null instead of throwing; saveTo turns that null into
			// an IOException.
			marshaller.marshal(this, sw);
			text = sw.toString();
		} catch (Exception e) {
			text = null;
		}
		return text;
	}
	
	/**
	 * try read user profiles from file
	 * @param filename
	 * @return Users object if success loaded
	 * @throws JAXBException
	 * @throws IOException 
	 * @throws ProfileLogicError if there is logic error in profile definitions 
	 */
	public static Users load(String filename) 
			throws JAXBException, IOException, ProfileLogicError {
		Users users = null;
		File file = new File(filename);
		//NOTE: file exists check will be done in FileReader constructor
		try (FileReader reader = new FileReader(file)) {
			// A missing or unreadable file throws from FileReader before unmarshalling; the reader
			// closes either way.
			users = (Users)unmarshaller.unmarshal(reader);
		}
		// The check runs before filename is set, so a rejected file is never remembered.
		users.checkProfiles();
		users.filename = filename;
		return users;
	}

	private void checkProfiles() throws ProfileLogicError {
		for (Profile profile : this.profiles) {
			if (profile.getProfileType() == null) {
				throw new ProfileLogicError(profile);
			}
		}
	}

	public void saveTo(String filename) throws IOException {
		this.filename = filename;
		String text = this.toString();
		if (text == null) {
			throw new IOException("profiles could not be written to " + filename);
		}
		FileWriter fw = new FileWriter(filename);
		PrintWriter pw = new PrintWriter(fw);
		pw.println(text);
		pw.close();
	}

	public void updateProfile(Profile profile) throws IOException {
		Profile p = null;
		for (Profile pro : profiles) {
			if (pro.getUsername().equals(profile.getUsername())) {
				p = pro;
				break;
			}
		}
		// Profiles match by username only; if none matches, p stays null, remove does nothing and
		// the call acts as an add. The new profile goes to the end of the list either way.
		profiles.remove(p);
		profiles.add(profile);
		//save update to file
		saveTo(filename);
	}

	public void removeProfile(Profile profile) throws IOException {
		// Profile does not override equals, so only the same instance is removed, and the file is
		// rewritten only when something was removed.
		if (profiles.remove(profile)) {
			//save update to file
			saveTo(filename);
		}
	}

	public void save() throws IOException {
		saveTo(filename);
	}
	
	public void addProfile(Profile profile) throws IOException {
		profiles.add(profile);
		save();
	}

}
