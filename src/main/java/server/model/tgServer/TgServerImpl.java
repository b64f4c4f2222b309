package server.model.tgServer;

import client.model.TgClient;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.JAXBException;

import server.db.Database;
import server.db.Message;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.model.timetable.TgTrip;
import server.model.timetable.TripIdFactory;
import server.profile.Profile;
import server.profile.ProfileLogicError;
import server.profile.ProfileType;
import server.profile.Users;

/**
 * The remote object of this train graph. There is only one object of this class
 * per server.
 */
public class TgServerImpl implements TgServer {
	public static final String serverName = "Generic.TrainGraph.Server";
	public static final int monitorStep = 1000; // in milli-seconds
	public static final int renewPeriod = 3000; // in milli-seconds 3 sec.

	private Users users;

	private HashMap<String, Profile> userMap = new HashMap<>();
	private HashMap<String, TgClient> activeMaintainerMap = new HashMap<>();
	private HashMap<String, TgClient> activeSupervisorMap = new HashMap<>();
	private HashMap<String, TgClient> activeOperatorMap = new HashMap<>();
	private HashMap<String, TgClient> activeReadOnlyMap = new HashMap<>();
	private HashMap<TgClient, RegistrationRecord> registration = new HashMap<>();
	private HashMap<String, TgClient> clientTable = new HashMap<>();
	private HashMap<String, RailwayLine> lineMap = new HashMap<>();

	private ArrayList<TgBlock> blocks;
	// Trip locks keyed by trip id.
	private HashMap<String, TripLock> tripLockDb = new HashMap<>();

	private RegistrationMonitor regMonitor = new RegistrationMonitor();

	private TgServerListener tgServerListener;
	private Timer timer = new Timer(true);

	private LinkedList<Approval> approvalList = new LinkedList<>();
	private HashMap<String, ArrayList<Approval>> userApprovalMap = new HashMap<>();
	private TgPanelConfig tgPanelConfig;

	private Database database;
	private HashMap<String, TgTrip> tripMap = new HashMap<>();

	/**
	 * Create Train Graph remote object that resides in this server.
	 * 
	 * @param tgServerListener
	 *            the server listener that provide feedbacks.
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws IOException
	 * @throws ProfileLogicError
	 */
	public TgServerImpl(TgServerListener tgServerListener) throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException, IOException, ProfileLogicError {
		this.tgServerListener = tgServerListener;
		loadUsers();
		loadTgPanelConfig();
		database = new Database();
		init();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// handle time update routine.
				TgClient[] clients = null;
				synchronized (registration) {
					if (registration.size() > 0) {
						clients = new TgClient[registration.size()];
						registration.keySet().toArray(clients);
					}
				}
				if (clients != null) { // null when no one is online.
					long time = System.currentTimeMillis();
					for (TgClient client : clients) {
						try {
							client.setTime(time);
						} catch (RemoteException e) {
							// handled by registration monitor.
						}
					}
				}

			}
		}, 1000, 2000); // time update routine every two sec according to the
						// timer.
	}

	private void loadTgPanelConfig() throws ProfileLogicError, IOException {
		try {
			tgPanelConfig = TgPanelConfig.load(ServerEnv.getTgServerDBFolder() + "/tgPanelConfig.xml");
		} catch (JAXBException | IOException e) {
			if (new File(ServerEnv.getTgServerDBFolder() + "/tgPanelConfig.xml").exists()) {
				throw new IOException("tgPanelConfig.xml cannot be read", e);
			}
			tgPanelConfig = new TgPanelConfig();
			tgPanelConfig.init();
			tgPanelConfig.saveTo(ServerEnv.getTgServerDBFolder() + "/tgPanelConfig.xml");
		}
	}

	/**
	 * load or initilize the user profile data.
	 * 
	 * @throws ProfileLogicError
	 * @throws IOException
	 */
	private void loadUsers() throws ProfileLogicError, IOException {

		try {
			users = Users.load(ServerEnv.getTgServerDBFolder() + "/users.xml");
		} catch (JAXBException | IOException e) {
			if (new File(ServerEnv.getTgServerDBFolder() + "/users.xml").exists()) {
				throw new IOException("users.xml cannot be read", e);
			}
			users = new Users();
			users.init();
			users.saveTo(ServerEnv.getTgServerDBFolder() + "/users.xml");
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("Avaliable User Profiles:\n");
		for (Profile profile : users.getProfiles()) {
			userMap.put(profile.getUsername(), profile);
			pw.printf("\t%-10s\t%s\n", profile.getUsername(), profile.getProfileType());
		}
		pw.close();
		tgServerListener.tgServerMessage(sw.toString());
	}

	/**
	 * Add a railway line to the database.
	 * 
	 * @param line
	 */
	public void addRailwayLine(RailwayLine line) {
		lineMap.put(line.getLineId(), line);
	}

	/**
	 * dispatcher calling this to approve an trip action. The stored request with the approval's
	 * id is executed, and only a logged-in supervisor may approve it.
	 * 
	 * @param client
	 *            the calling client.
	 * @param approval
	 * @throws RemoteException
	 * @throws DuplicatedTripIdException
	 */
	@Override
	public void approve(TgClient client, Approval approval) throws RemoteException, DuplicatedTripIdException {

		approval = findApproval(client, approval);
		approval.setApproveTime(System.currentTimeMillis());
		execute(approval);
		informApprovalExecution(approval, "approved");
	}

	/**
	 * The stored request with the id of the given one, with the calling supervisor as approver.
	 */
	private Approval findApproval(TgClient client, Approval approval) throws RemoteException {
		if (!activeSupervisorMap.containsValue(client)) {
			throw new RemoteException("Only a supervisor may approve or reject requests");
		}
		for (Approval item : approvalList) {
			if (item.getId() == approval.getId()) {
				item.setApprover(registration.get(client).getUsername());
				return item;
			}
		}
		throw new RemoteException("No pending request " + approval.getId());
	}

	private void informApprovalExecution(Approval approval, String status) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.printf("%s %s %s's %s %s request", approval.getApprover(), status, approval.getRequesterName(), approval.getTgAction(),
				approval.getTgTrip().getId());
		pw.close();
		tgServerListener.tgServerMessage(sw.toString());

	}

	private void informApprovalRequest(Approval approval) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.printf("%s requested %s %s", approval.getRequesterName(), approval.getTgAction(), approval.getTgTrip().getId());
		pw.close();
		tgServerListener.tgServerMessage(sw.toString());
	}

	/**
	 * the dispatch calling this to reject an trip action request.
	 * 
	 * @param client
	 *            the calling client, a logged-in supervisor.
	 * @param approval
	 * @throws RemoteException
	 */
	@Override
	public void reject(TgClient client, Approval approval) throws RemoteException {
		approval = findApproval(client, approval);
		approval.setApproveTime(System.currentTimeMillis());
		removeApproval(approval);
		informApprovalExecution(approval, "rejected");
	}

	/**
	 * Operator use this to request a trip update.
	 * 
	 * @param client
	 * @param newTrip
	 * @throws RemoteException
	 */
	@Override
	public void commitTripChange(TgClient client, TgTrip newTrip) throws RemoteException {

		addNewApproval(new Approval(client, TgAction.UpdateTrip, newTrip, ""));

	}

	public void addNewApproval(Approval approval) {

		approvalList.add(approval);
		ArrayList<Approval> list = userApprovalMap.get(approval.getRequesterName());
		if (list == null) {
			list = new ArrayList<>();
			userApprovalMap.put(approval.getRequesterName(), list);
		}
		list.add(approval);
		informApprovalRequest(approval);
		fireApprovalListChange();
	}

	/**
	 * Execute a update trip action.
	 * 
	 * @param approval
	 * @throws RemoteException
	 */
	private void executeUpdateTrip(Approval approval) throws RemoteException {
		TgTrip newTrip = approval.getTgTrip();
		for (TgBlock block : blocks) {
			TgTrip oldTrip = block.getTripById(newTrip.getId());
			if (oldTrip != null) {
				block.replace(oldTrip, newTrip);
				fireBlockChange();
				break;
			}
		}
	}

	/**
	 * Operator use this to request an trip delete.
	 * 
	 * @param client
	 * @param trip
	 * @throws RemoteException
	 */
	@Override
	public void deleteTrip(TgClient client, TgTrip trip) throws RemoteException {
		addNewApproval(new Approval(client, TgAction.DeleteTrip, trip, ""));
	}

	/**
	 * Execute a delete trip action. The block becoming empty is removed.
	 * @param approval
	 * @throws RemoteException
	 */
	private void executeDeleteTrip(Approval approval) throws RemoteException {
		TgTrip trip2Delete = approval.getTgTrip();
		TgBlock affectedBlock = null;
		TgTrip oldTrip = null;
		for (TgBlock block : blocks) {
			oldTrip = block.getTripById(trip2Delete.getId());
			if (oldTrip != null) {
				affectedBlock = block;
				break;
			}
		}
		if (affectedBlock != null && oldTrip != null) {
			tripMap.remove(oldTrip.getId());
			affectedBlock.deleteTrip(oldTrip);
			if (affectedBlock.isEmpty()) {
				blocks.remove(affectedBlock);
			}
			fireBlockChange();
		}
	}

	private void execute(Approval approval) throws RemoteException, DuplicatedTripIdException {
		if (approval.getTgAction() == TgAction.InsertTrip) {
			executeInsertTrip(approval);
		} else if (approval.getTgAction() == TgAction.DeleteTrip) {
			executeDeleteTrip(approval);
		} else {
			executeUpdateTrip(approval);
		}
		fireBlockChange();
		removeApproval(approval);
	}

	public void executeInsertTrip(Approval approval) throws DuplicatedTripIdException {
		TgBlock block = new TgBlock();
		block.addTrip(approval.getTgTrip());
		blocks.add(block);
		registerTrip(approval.getTgTrip());
	}

	private void removeApproval(Approval approval) {
		Approval item = null;
		for (Approval appr : approvalList) {
			if (appr.getId() == approval.getId()) {
				item = appr;
				break;
			}
		}
		if (item != null) {
			ArrayList<Approval> list = userApprovalMap.get(item.getRequesterName());
			if (list != null) {
				list.remove(item);
			}
			approvalList.remove(item);
			fireApprovalListChange();
		}
	}

	private void fireApprovalListChange() {
		new Thread() {
			@Override
			public void run() {
				for (TgClient client : activeSupervisorMap.values()) {
					try {
						client.setApprovalList(approvalList);
					} catch (RemoteException e) {
						try {
							tgServerListener.tgServerMessage("Error in setApprovalList to " + client.getUsername() + ": " + e.getMessage());
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				}

				for (TgClient client : activeOperatorMap.values()) {
					try {
						client.setPendingApprovalList(userApprovalMap.get(client.getUsername()));
					} catch (RemoteException e) {
						try {
							tgServerListener.tgServerMessage("Error in setPendingApprovalList to " + client.getUsername() + ": "
									+ e.getMessage());
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				}

			}
		}.start();
	}

	private void fireBlockChange() {
		new Thread() {
			@Override
			public void run() {
				TgClient[] clients = null;
				synchronized (registration) {
					if (registration.size() > 0) {
						clients = new TgClient[registration.size()];
						registration.keySet().toArray(clients);
					}
				}
				if (clients != null) { // null when no one is online.
					for (TgClient client : clients) {
						try {
							client.setTgBlockList(blocks);
						} catch (RemoteException e) {
							// handled by registration monitor.
						}
					}
				}
			}
		}.start();
	}

	private void fireMessage(String lineId) {
		if (database == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<Message> list = database.queryMessage(lineId, false);
					for (TgClient client : clientTable.values()) {
						RegistrationRecord record = registration.get(client);
						if (record != null && lineId.equals(record.getLineId())) {
							try {
								client.messageUpdates(list);
								tgServerListener.tgServerMessage(list.size() + " messages sent to " + client.getUsername());
							} catch (RemoteException e) {
								tgServerListener.tgServerMessage("Error in updating messages to clients.\nError message: " + e.getMessage());
							}
						}
					}

				} catch (SQLException e) {
					tgServerListener.tgServerMessage("Error in fireMessage.\nError message: " + e.getMessage());
				}

			}
		}.start();

	}

	/**
	 * This method overrides the one declared in <tt>TgServer</tt> interface.
	 * This method simply calls the <tt>TripIdFactory.nextTripId()</tt> to get
	 * the <tt>tripId</tt>.
	 * 
	 * @return the <tt>tripId</tt> to be used in the new trip template.
	 * @throws RemoteException
	 */
	@Override
	public String getNewTripId() throws RemoteException {
		return TripIdFactory.nextTripId();
	}

	/**
	 * This method overrides the one declared in <tt>TgServer</tt> inteface. The
	 * requested line is stored in the client's registration record, and the
	 * line's messages are sent to the client.
	 * 
	 * @param lineId
	 *            the line id.
	 * @return the <tt>RailwayLine</tt> if any has been set onto the service.
	 *         Otherwise, <tt>null</tt> is returned.
	 * @param client
	 *            the calling client
	 * @throws RemoteException
	 */
	@Override
	public RailwayLine getRailwayLine(TgClient client, String lineId) throws RemoteException {
		RegistrationRecord record = registration.get(client);
		try {
			client.messageUpdates(database.queryMessage(lineId, false));
		} catch (SQLException e) {
			tgServerListener.tgServerMessage("Error in querying message notes.\nError message: " + e.getMessage());
		}
		if (record != null) {
			record.setLineId(lineId);
		}
		return lineMap.get(lineId);
	}

	/**
	 * This method overrides the one declared in <tt>TgServer</tt> interface. If
	 * the profile type is Operator, based on the profile, the result is a list
	 * of lines that the user is responsible for the operation requested.
	 * Otherwise, all the lines will be returned.
	 * 
	 * @return the view list. If none, <tt>null</tt> is returned.
	 * @throws RemoteException
	 */
	@Override
	public String[] getRailwayLineList(String username) throws RemoteException {
		if (lineMap.size() == 0) {
			return null;
		}
		String[] array = null;
		Profile profile = userMap.get(username);
		if (profile == null) {
			throw new RemoteException("No profile found");
		}

		if (profile.getProfileType() == ProfileType.Operator) {
			ArrayList<String> assignedList = new ArrayList<>();
			for (String aLine : profile.getAssignedLines()) {
				if (lineMap.keySet().contains(aLine)) {
					assignedList.add(aLine);
				}
			}
			array = new String[assignedList.size()];
			assignedList.toArray(array);
		} else {
			array = new String[lineMap.size()];
			lineMap.keySet().toArray(array);
		}
		Arrays.sort(array);
		return array;
	}

	/**
	 * Initialize the <tt>TgServer</tt>.
	 * 
	 * @throws RemoteException
	 */
	private void init() throws RemoteException {

		TgServer tgServer = (TgServer) UnicastRemoteObject.exportObject(this, 0);

		LocateRegistry.createRegistry(ServerEnv.getTgServerPort());
		Registry rgs = LocateRegistry.getRegistry(ServerEnv.getTgServerAddress(), ServerEnv.getTgServerPort());

		rgs.rebind(serverName, tgServer);

		if (tgServerListener != null) {
			tgServerListener.tgServerStarted();
		}
	}

	@Override
	public void insertTrip(TgClient client, TgTrip trip) throws RemoteException, DuplicatedTripIdException {
		checkExist(trip);
		addNewApproval(new Approval(client, TgAction.InsertTrip, trip, ""));
	}

	private void checkExist(TgTrip trip) throws DuplicatedTripIdException {
		if (tripMap.get(trip.getId()) != null) {
			throw new DuplicatedTripIdException(trip);
		}
		for (Approval approval : approvalList) {
			if (approval.getTgTrip().getId().equals(trip.getId())) {
				throw new DuplicatedTripIdException(trip);
			}
		}
	}

	@Override
	public synchronized void lockTrip(TgClient client, TgTrip trip) throws RemoteException, TripLockedException {
		TripLock lock = tripLockDb.get(trip.getId());
		if (lock != null) {
			throw new TripLockedException(trip, lock.getOwnerId(), lock.getLockTime());
		}
		tripLockDb.put(trip.getId(), new TripLock(client.getClientId()));
	}

	/**
	 * Removes the user from the active user maps.
	 */
	@Override
	public void logoff(String username) {
		TgClient client = activeSupervisorMap.remove(username);
		if (client == null)
			client = activeMaintainerMap.remove(username);
		if (client == null)
			client = activeOperatorMap.remove(username);
		if (client == null)
			client = activeReadOnlyMap.remove(username);
		if (client != null) {
			tgServerListener.tgServerMessage(username + " logoff");
		}
	}

	@Override
	public ProfileType login(TgClient client, String username, String passwd) throws RemoteException, NoUserFoundException,
			PasswordWrongException, UserAlreadyLoggedOn {
		Profile pr = userMap.get(username);
		if (pr == null) {
			throw new NoUserFoundException(username);
		}

		if (!pr.getPassword().equals(passwd)) {
			throw new PasswordWrongException(username);
		}

		if (isLoggedOn(username)) {
			throw new UserAlreadyLoggedOn(username);
		}

		RegistrationRecord record = registration.get(client);
		record.setUsername(username);

		ProfileType pt = pr.getProfileType();
		if (pt == ProfileType.Maintainer) {
			activeMaintainerMap.put(username, client);
		} else if (pt == ProfileType.Supervisor) {
			activeSupervisorMap.put(username, client);
		} else if(pt==ProfileType.ReadOnly){
			activeReadOnlyMap.put(username, client);
		} else {
			activeOperatorMap.put(username, client);
		}
		tgServerListener.tgServerMessage(username + " login as " + pt);
		return pt;
	}

	public boolean isLoggedOn(String username) {
		return activeMaintainerMap.keySet().contains(username) || activeSupervisorMap.keySet().contains(username)
				|| activeOperatorMap.keySet().contains(username) || activeReadOnlyMap.keySet().contains(username);
	}

	/**
	 * upon calling, this registers the client as a client in the monitor.
	 * Before the end of next <tt>renewPeriod</tt>, this method is expected to
	 * be called to keep its registration alive. When renewals come, the
	 * <tt>TgServerListner</tt> is notified by the <tt>tgClientRenewed()</tt>
	 * method.
	 * 
	 * @param client
	 *            the registering client.
	 * @throws RemoteException
	 */
	@Override
	public void register(TgClient client) throws RemoteException {

		RegistrationRecord record = registration.get(client);
		if (record == null) { // never registered.
			record = new RegistrationRecord(client.getClientId());
			synchronized (registration) {
				registration.put(client, record);
			}
			clientTable.put(client.getClientId(), client);
			tgServerListener.tgClientRegistered(client);
			client.setTgBlockList(blocks);
			client.setTgPanelConfig(tgPanelConfig);
		} else { // renewal
			record.renew();
			tgServerListener.tgClientRenewed(client);
		}
	}

	@Override
	public void registerMessage(Message msg) throws RemoteException {
		tgServerListener.tgServerMessage(msg.getOwner() + " registers message with title " + msg.getTitle());
		msg.timestamp();
		try {
			database.saveMessage(msg);
			fireMessage(msg.getLineId());
		} catch (SQLException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	@Override
	public void resolveMessage(TgClient client, Message msg, String reason) throws RemoteException {
		if (database == null) {
			return;
		}
		try {
			database.resolveMessage(msg, reason);
			fireMessage(msg.getLineId());
			tgServerListener.tgServerMessage(client.getClientId() + " resolves message with title " + msg.getTitle());
		} catch (SQLException e) {
			throw new RemoteException(e.getMessage());
		}

	}

	/**
	 * To set a new <tt>TgBlockList</tt>.
	 * 
	 * @param tgBlocks
	 * @throws DuplicatedTripIdException
	 */
	public void setTgBlocks(ArrayList<TgBlock> tgBlocks) throws DuplicatedTripIdException {
		this.blocks = tgBlocks;
		for (TgBlock block : blocks) {
			for (TgTrip trip : block.getTrips()) {
				registerTrip(trip);
			}
		}
		fireBlockChange();
	}

	private void registerTrip(TgTrip trip) throws DuplicatedTripIdException {
		if (tripMap.get(trip.getId()) != null) {
			throw new DuplicatedTripIdException(trip);
		}
		tripMap.put(trip.getId(), trip);
	}

	/**
	 * Set the TG server listener.
	 * 
	 * @param tgServerListener
	 */
	public void setTgServerListener(TgServerListener tgServerListener) {
		this.tgServerListener = tgServerListener;
	}

	/**
	 * server ends.
	 * 
	 * @throws Exception
	 */
	public void shutdown() throws Exception {
		if (database != null) {
			database.shutdown();
		}
	}

	@Override
	public synchronized void unlockTrip(TgTrip trip) throws RemoteException, TripUnlockedException {
		TripLock lock = tripLockDb.get(trip.getId());
		if (lock == null) {
			throw new TripUnlockedException(trip);
		} else {
			tripLockDb.remove(trip.getId());
		}
	}

	/**
	 * To get the approval list.
	 * 
	 * @param client
	 *            the calling client.
	 * @throws RemoteException
	 */
	@Override
	public void getApprovalList(TgClient client) throws RemoteException {
		tgServerListener.tgServerMessage("getApprovalList called.\nnow calling client.setApprovalList");
		client.setApprovalList(approvalList);
	}

	/**
	 * To get the profile list. Only a logged-in maintainer or supervisor gets the profiles;
	 * any other caller gets an empty list.
	 * 
	 * @param client
	 *            the calling client.
	 * @throws RemoteException
	 */
	@Override
	public ArrayList<Profile> getProfileList(TgClient client) throws RemoteException {
		if (!isManager(client)) {
			return new ArrayList<>();
		}
		return users.getProfiles();
	}

	@Override
	public String[] getAllRailwayLineList() throws RemoteException {
		String[] lines = new String[lineMap.size()];
		lineMap.keySet().toArray(lines);
		return lines;
	}

	@Override
	public void updateProfile(TgClient client, Profile profile) throws IOException {
		checkManager(client);
		users.updateProfile(profile);
		userMap.put(profile.getUsername(), profile);
		fireProfileChange();
	}

	@Override
	public void removeProfile(TgClient client, String username) throws IOException, UserAlreadyLoggedOn {
		checkManager(client);
		if (isLoggedOn(username)) {
			throw new UserAlreadyLoggedOn(username);
		}
		Profile profile = userMap.remove(username);
		if (profile == null) {
			throw new RemoteException("Profile for " + username + " not found");
		}
		users.removeProfile(profile);
		tgServerListener.tgServerMessage("User " + username + " deleted by " + client.getUsername());
		fireProfileChange();
	}

	private boolean isManager(TgClient client) {
		return activeMaintainerMap.containsValue(client) || activeSupervisorMap.containsValue(client);
	}

	private void checkManager(TgClient client) throws RemoteException {
		if (!isManager(client)) {
			throw new RemoteException("Only a maintainer or supervisor may change profiles");
		}
	}

	private void fireProfileChange() {

		new Thread() {
			@Override
			public void run() {
				for (TgClient client : activeSupervisorMap.values()) {
					try {
						client.setProfileList(users.getProfiles());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				for (TgClient client : activeMaintainerMap.values()) {
					try {
						client.setProfileList(users.getProfiles());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void changePasword(String username, String oldPasswd, String newPasswd) throws IOException, PasswordNoMatchException,
			NoUserFoundException {
		Profile profile = userMap.get(username);
		if (profile == null) {
			throw new NoUserFoundException(username);
		}
		String passwd = profile.getPassword();
		if (!oldPasswd.equals(passwd)) {
			tgServerListener.tgServerMessage(username + " password does not match");
			throw new PasswordNoMatchException(username, null, oldPasswd);
		}
		profile.setPassword(newPasswd);
		users.save();
	}

	/**
	 * Create a new profile assigned to all the known lines.
	 */
	@Override
	public void createProfile(TgClient client, String username, ProfileType type) throws IOException {
		checkManager(client);
		Profile profile = userMap.get(username);
		if (profile != null) {
			throw new RemoteException("User " + username + " already exists");
		}
		profile = new Profile(type, username);
		profile.setAssignedLines(lineMap.keySet());
		users.addProfile(profile);
		userMap.put(username, profile);
		tgServerListener.tgServerMessage("New profile " + profile + " created");
		fireProfileChange();
	}

	@Override
	public void updateTgConfig(TgPanelConfig config) throws IOException {
		tgPanelConfig.set(config);
		tgPanelConfig.save();
		TgClient[] clients = null;
		synchronized (registration) {
			if (registration.size() > 0) {
				clients = new TgClient[registration.size()];
				registration.keySet().toArray(clients);
			}
		}
		if (clients != null) {
			for (TgClient client : clients) {
				try {
					client.setTgPanelConfig(tgPanelConfig);
				} catch (RemoteException e) {
					// handled by registration monitor.
				}
			}
		}

	}

	/*
	 * The registration monitor runs when the server is created. It takes action
	 * when the life of a record is no positive.
	 */
	private class RegistrationMonitor extends Thread {

		RegistrationMonitor() {
			setDaemon(true);
			start();
		}

		@Override
		public void run() {

			while (true) {

				try {
					sleep(monitorStep);
				} catch (InterruptedException e) {
				}

				Set<TgClient> clients = Collections.unmodifiableSet(registration.keySet());
				ArrayList<RegistrationRecord> removed = new ArrayList<>();

				synchronized (registration) {
					for (TgClient client : clients) {
						RegistrationRecord record = registration.get(client);
						record.stepDown();
						if (record.getLife() <= 0) {
							removed.add(record);
						}
					}
				}

				if (removed.size() > 0) {
					synchronized (registration) {
						for (RegistrationRecord record : removed) {
							TgClient client = clientTable.get(record.getClientName());
							RegistrationRecord removedRecord = registration.remove(client);
							clientTable.remove(record.getClientName());
							if (removedRecord.getUsername() != null) {
								logoff(removedRecord.getUsername());
							}
							tgServerListener.tgClientExpired(record);
						}
					}
				}
			}
		}
	}
}
