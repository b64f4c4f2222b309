/*
 * Declares the Java RMI remote interface through which clients reach the timetable server. It
 * covers line listing and download, trip insertion, change, deletion and locking, messages,
 * approvals, login and logoff, and user profile management. Every method can throw
 * RemoteException, and most take the calling TgClient so the server knows who is acting.
 */
package server.model.tgServer;

import client.model.TgClient;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

import server.db.Message;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgTrip;
import server.profile.Profile;
import server.profile.ProfileType;

public interface TgServer extends Remote {

	public String[] getAllRailwayLineList() throws RemoteException;

	/**
	 * Queries the server for the lines that the named user may view.
	 */
	public String[] getRailwayLineList(String username) throws RemoteException;

	/**
	 * Takes the same TgClient type that most later calls pass as their first argument.
	 */
	public void register(TgClient client) throws RemoteException;

	/**
	 * Downloads the complete railway line from the server.
	 */
	public RailwayLine getRailwayLine(TgClient client,
	                                  String lineId) throws RemoteException;

	public void registerMessage(Message message) throws RemoteException;

	public void resolveMessage(TgClient client,
	                           Message message,
	                           String reason) throws RemoteException;

	/**
	 * DuplicatedTripIdException signals that the trip's id already exists; getNewTripId supplies a
	 * fresh id from the server.
	 */
	public void insertTrip(TgClient client,
	                       TgTrip trip) throws RemoteException, DuplicatedTripIdException;

	public void deleteTrip(TgClient client, TgTrip trip) throws RemoteException;

	public String getNewTripId() throws RemoteException;

	public void commitTripChange(TgClient client, TgTrip trip) throws RemoteException;

	/**
	 * TripLockedException reports that the trip is already locked; unlockTrip takes no client and
	 * throws TripUnlockedException when no lock is held.
	 */
	public void lockTrip(TgClient client,
	                     TgTrip trip) throws RemoteException, TripLockedException;

	public void unlockTrip(TgTrip trip) throws RemoteException, TripUnlockedException;

	/**
	 * Returns the ProfileType of the user who logged in; failures are reported through the checked
	 * exceptions for an unknown user, a wrong password, or a user who is already logged on.
	 */
	public ProfileType login(TgClient client,
	                         String userName,
	                         String password) throws RemoteException, NoUserFoundException,
	                                          PasswordWrongException, UserAlreadyLoggedOn;

	public void approve(TgClient client, Approval approval) throws RemoteException, DuplicatedTripIdException;

	public void logoff(String userName) throws RemoteException;

	public void reject(TgClient client, Approval approval) throws RemoteException;

	/**
	 * Declared void, so the approval list does not come back as this call's return value.
	 */
	public void getApprovalList(TgClient tgClient) throws RemoteException;

	public ArrayList<Profile> getProfileList(TgClient tgClient) throws RemoteException;

	public void updateProfile(TgClient client, Profile profile) throws RemoteException, IOException;

	public void removeProfile(TgClient tgClient,
	                          String userName) throws RemoteException, IOException,
	                                           UserAlreadyLoggedOn;

	public void changePasword(String userName,
	                          String oldPassword,
	                          String newPassword) throws RemoteException, IOException,
	                                              PasswordNoMatchException,
	                                              NoUserFoundException;

	public void createProfile(TgClient client, String userName,
	                          ProfileType profileType) throws RemoteException, IOException;

	/**
	 * TgPanelConfig is Serializable and not Remote, so RMI passes the server a copy of the
	 * argument rather than a reference.
	 */
	public void updateTgConfig(TgPanelConfig config) throws RemoteException, IOException;
}
