package server.model.tgServer;

import client.model.TgClient;

/**
 * Receives call backs from the server.
 */
public interface TgServerListener {
	/**
	 * callback when a new client registered.
	 * @param client
	 */
	void tgClientRegistered(TgClient client);

	/**
	 * callback when a client expired.
	 * @param record
	 */
	void tgClientExpired(RegistrationRecord record);

	/**
	 * callback when a registered client renewed the registration.
	 * @param client
	 */
	void tgClientRenewed(TgClient client);

	/**
	 * callback when server started.
	 */
	void tgServerStarted();
	
	
	/**
	 * server operation message.
	 * @param msg
	 */
	void tgServerMessage(String msg);
	
}
