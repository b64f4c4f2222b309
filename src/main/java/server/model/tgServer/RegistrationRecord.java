/*
 * Tracks one registered client by name, along with its line id, its username and a life counter
 * that stepDown lowers and renew resets to TgServerImpl.renewPeriod.
 */
package server.model.tgServer;

public class RegistrationRecord {

	private final String clientName;
	/**
	 * Stays null, like username, until its setter runs.
	 */
	private String lineId;
	private int life;
	private String username;
	
	RegistrationRecord(String clientName)
	{
		this.clientName = clientName;
		// life starts at renewPeriod. renew() restores it, and each stepDown() takes one
		// monitorStep, so three steps without a renew reach 0.
		this.life = TgServerImpl.renewPeriod;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getClientName() {
		return clientName;
	}

	public void renew() {
		this.life = TgServerImpl.renewPeriod;
	}
	
	public void stepDown()
	{
		this.life -= TgServerImpl.monitorStep;
	}
	
	/**
	 * Lists client name, line id and life on separate lines but leaves out the username.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\nClientName = ");
		s.append(clientName);
		s.append("\nlineId = ");
		s.append(lineId);
		s.append("\nlife = ");
		s.append(life);
		
		return s.toString();
	}
}
