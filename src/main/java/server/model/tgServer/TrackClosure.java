/*
 * Serializable record of a track closure between two stops over a time window, with audit data on
 * who created and deleted it and when. A new closure gets a random id and starts undeleted. Delete
 * details are filled in later through setDeleteTime, setDeleter and setDeleted, and nothing here
 * ties those three together. The ten-argument constructor rebuilds a closure from every field.
 */
package server.model.tgServer;

import java.io.Serializable;
import java.util.UUID;

public class TrackClosure implements Serializable {

	private String id;
	private String startStopId;
	private String endStopId;
	/**
	 * Start and end times are plain longs with no unit or order check here, so endTime may come
	 * before startTime.
	 */
	private long startTime;
	private long endTime;
	private String creater;
	private long createTime;
	private String deleter;
	private long deleteTime;
	private boolean deleted;

	public TrackClosure(String startStopId, String endStopId, long startTime, long endTime, String creater) {
		super();
		this.creater = creater;
		// The id joins two random UUID strings, so it is 72 characters long.
		this.id = UUID.randomUUID().toString() + UUID.randomUUID().toString();
		this.startStopId = startStopId;
		this.endStopId = endStopId;
		this.startTime = startTime;
		this.endTime = endTime;
		// createTime stays 0 until setCreateTime is called. Only a delete marks it deleted.
		this.deleted = false;
	}

	public String getDeleter() {
		return deleter;
	}

	public void setDeleter(String deleter) {
		this.deleter = deleter;
	}

	public String getId() {
		return id;
	}

	public String getCreater() {
		return creater;
	}

	public void setStartStopId(String startStopId) {
		this.startStopId = startStopId;
	}

	public void setEndStopId(String endStopId) {
		this.endStopId = endStopId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Takes every field as given, with no checks, so a stored id and delete state come back
	 * unchanged.
	 */
	public TrackClosure(String id, String startStopId, String endStopId, long startTime, long endTime, String creater,
			long createTime, String deleter, long deleteTime, boolean deleted) {
		super();
		this.id = id;
		this.startStopId = startStopId;
		this.endStopId = endStopId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.creater = creater;
		this.createTime = createTime;
		this.deleter = deleter;
		this.deleteTime = deleteTime;
		this.deleted = deleted;
	}

	public String getStartStopId() {
		return startStopId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(long deleteTime) {
		this.deleteTime = deleteTime;
	}

	public String getEndStopId() {
		return endStopId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}



}
