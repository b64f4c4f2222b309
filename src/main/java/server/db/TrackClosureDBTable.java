/*
 * Persists track closures in a "closures" table keyed by id, with times stored as bigint values.
 * The constructor creates the table if it can and prepares the statements. save inserts a full
 * row, query reads every row back into TrackClosure objects, update rewrites only the stop ids and
 * times, and delete marks a row deleted without removing it. Each write commits the connection
 * immediately.
 */
package server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import server.model.tgServer.TrackClosure;

public class TrackClosureDBTable {

	private Connection conn;
	private PreparedStatement psInsert;
	private PreparedStatement psQueryAll;
	private PreparedStatement psQueryByCreater;
	private PreparedStatement psSetDelete;
	private PreparedStatement psUpdateAll;
	
	public TrackClosureDBTable(Connection conn) throws SQLException {
		super();
		this.conn = conn;
		
		Statement stat = conn.createStatement();
		// Any exception from the create is ignored, so startup goes on whatever the cause.
		try{
			stat.execute(
					"create table closures(id varchar(128), createTime bigint, creater varchar(40), "
					+ "startStopId varchar(10), endStopId varchar(10), startTime bigint, "
					+ "endTime bigint, deleter varchar(40), "
					+ "deleteTime bigint, deleted boolean)");
		}
		catch (Exception e) {
			// table already exists
		}
		stat.close();
		psInsert = conn.prepareStatement("insert into closures values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		psQueryAll = conn.prepareStatement("select * from closures");
		psQueryByCreater = conn.prepareStatement("select * from closures where creater = ? ");
		psSetDelete = conn.prepareStatement("update closures set deleter = ?, deleteTime = ?, deleted = ? where id = ? ");
		psUpdateAll = conn.prepareStatement("update closures set startStopId = ?, endStopId = ?, startTime = ?, endTime = ? where id = ? ");
	}
	
	public void shutdown() throws SQLException {
		psInsert.close();
		psQueryAll.close();
		psQueryByCreater.close();
		psSetDelete.close();
		psUpdateAll.close();
	}
	
	public void save(TrackClosure closure) throws SQLException {
		// Ten parameters are bound in column order because the insert lists no columns; deleter,
		// deleteTime and deleted hold whatever the closure carries at save time.
		int i = 1;
		psInsert.setString(i++, closure.getId());
		psInsert.setLong(i++, closure.getCreateTime());
		psInsert.setString(i++, closure.getCreater());
		psInsert.setString(i++, closure.getStartStopId());
		psInsert.setString(i++, closure.getEndStopId());
		psInsert.setLong(i++, closure.getStartTime());
		psInsert.setLong(i++, closure.getEndTime());
		psInsert.setString(i++, closure.getDeleter());
		psInsert.setLong(i++, closure.getDeleteTime());
		psInsert.setBoolean(i++, closure.isDeleted());
		
		psInsert.executeUpdate();
		
		conn.commit();
	}

	public ArrayList<TrackClosure> query() throws SQLException {
		ResultSet rs = psQueryAll.executeQuery();

		ArrayList<TrackClosure> closures = new ArrayList<TrackClosure>();
		
		// Rows marked deleted are returned too, with deleted set; SQL NULL bigint values read as 0
		// and booleans as false.
		while (rs.next()) {
			int i = 1;
			String id = rs.getString(i++);
			long createTime = rs.getLong(i++);
			String creater = rs.getString(i++);
			String startStopId = rs.getString(i++);
			String endStopId = rs.getString(i++);
			long startTime = rs.getLong(i++);
			long endTime = rs.getLong(i++);
			String deleter = rs.getString(i++);
			long deleteTime = rs.getLong(i++);
			boolean deleted = rs.getBoolean(i++);
			
			// The TrackClosure constructor takes stop ids and times before creater and createTime,
			// an order that differs from the columns, so keep both lists in step when either
			// changes.
			TrackClosure closure = 
					new TrackClosure(
						id, 
						startStopId, 
						endStopId, 
						startTime, 
						endTime, 
						creater, 
						createTime, 
						deleter, 
						deleteTime, 
						deleted);
			
			closures.add(closure);
		}
		
		return closures;
	}

	public void update(TrackClosure trackClosure) throws SQLException {
		// Creater, create time and the deletion fields keep their stored values; an id with no row
		// updates nothing and raises no error.
		int i = 1;
		psUpdateAll.setString(i++, trackClosure.getStartStopId());
		psUpdateAll.setString(i++, trackClosure.getEndStopId());
		psUpdateAll.setLong(i++, trackClosure.getStartTime());
		psUpdateAll.setLong(i++, trackClosure.getEndTime());
		psUpdateAll.setString(i++, trackClosure.getId());
		
		psUpdateAll.executeUpdate();
		
		conn.commit();
	}

	/**
	 * ci is the closure id matched in the where clause; the row stays in the table with deleted
	 * true and the given deleter and time recorded.
	 */
	public void delete(String ci, String deleter, long currentTimeMillis) 
			throws SQLException
	{
		int i = 1;
		psSetDelete.setString(i++, deleter);
		psSetDelete.setLong(i++, currentTimeMillis);
		psSetDelete.setBoolean(i++, true);
		psSetDelete.setString(i++, ci);

		psSetDelete.executeUpdate();

		conn.commit();
	}
	
}
