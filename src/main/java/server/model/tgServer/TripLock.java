/*
 * Records who holds a trip lock and when it was taken, in milliseconds from the system clock at
 * construction.
 */
package server.model.tgServer;

public class TripLock {

	private final String ownerId;
	private final long lockTime;

	
	public TripLock(String ownerId) {
		super();
		this.ownerId = ownerId;
		this.lockTime = System.currentTimeMillis();
	}

	public String getOwnerId() {
		return ownerId;
	}

	public long getLockTime() {
		return lockTime;
	}
	
	
}
