/*
 * Stores notes in a "notes" table over one JDBC connection, creating the table on first use. It
 * reuses three prepared statements: one to insert, one to look up by line id and resolved flag,
 * and one to mark a note resolved. Each write commits the shared connection at once, and shutdown
 * closes the statements but not the connection.
 */
package server.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;

public class MessageDBTable {

	private Connection conn;
	private PreparedStatement psInsert;
	private PreparedStatement psQueryByLineId;
	private PreparedStatement psUpdate;
	
	public MessageDBTable(Connection conn) throws SQLException {
		super();
		this.conn = conn;
		// notes table
		try {
			// A trial select tells whether the table exists; any failure, not only a missing
			// table, leads to the create below.
			Statement stat = conn.createStatement();
			stat.execute("select * from notes");
			stat.close();
		}
		catch (Exception e) {
			Statement stat = conn.createStatement(); 
			stat.execute(
					"create table notes(id varchar(128), date date, time time, owner varchar(40), lineId varchar(10), title varchar(100), message varchar(500), resolved boolean, reason varchar(80))");
			stat.close();
		}
		// Prepared after the table check, so the statements can refer to the table.
		psInsert = conn.prepareStatement("insert into notes values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		psQueryByLineId = conn.prepareStatement("select * from notes where lineId = ? and resolved = ? ");
		psUpdate = conn.prepareStatement("update notes set resolved = ?, reason = ? where id = ? ");
	}
	
	public void shutdown() throws SQLException {
		psInsert.close();
		psQueryByLineId.close();
		psUpdate.close();
	}
	
	public void save(Message record) throws SQLException {

		// Parameters are bound in the order of the create table columns because the insert names
		// no columns; date, time and reason are null unless timestamp() or the database
		// constructor set them.
		int i = 1;
		psInsert.setString(i++, record.getId());
		psInsert.setDate(i++, record.getDate());
		psInsert.setTime(i++, record.getTime());
		psInsert.setString(i++, record.getOwner());
		psInsert.setString(i++, record.getLineId());
		psInsert.setString(i++, record.getTitle());
		psInsert.setString(i++, record.getMessage());
		psInsert.setBoolean(i++, record.isResolved());
		psInsert.setString(i++, record.getReason());
		
		psInsert.executeUpdate();
		
		// Commits everything pending on the shared connection, not only this insert.
		conn.commit();
	}

	public ArrayList<Message> query(String lineId, boolean resolved) throws SQLException {

		psQueryByLineId.setString(1, lineId);
		psQueryByLineId.setBoolean(2, resolved);
		
		ResultSet rs = psQueryByLineId.executeQuery();
		
		ArrayList<Message> messages = new ArrayList<Message>();
		// An empty list is returned when no row matches.
		while (rs.next()) {
			int i = 1;
			String id = rs.getString(i++);
			Date date = rs.getDate(i++);
			Time time = rs.getTime(i++);
			String owner = rs.getString(i++);
			// The where clause makes lineId and resolved equal the arguments, so those columns are
			// not read and the arguments go into each Message instead.
			i++; // skipping lineId
			String title = rs.getString(i++);
			String message = rs.getString(i++);
			i++; // skipping resolved
			String reason = rs.getString(i++);
			
			Message record = new Message(
					id, 
					date, 
					time, 
					owner, 
					lineId, 
					title, 
					message, 
					resolved, 
					reason);
			messages.add(record);
		}
		
		return messages;
	}
	
	/**
	 * Stores the reason and matches the row by id. The passed Message object is not
	 * changed.
	 */
	public void resolve(Message record, String reason) throws SQLException {
		int i = 1;
		psUpdate.setBoolean (i++, true);
		psUpdate.setString(i++, reason);
		psUpdate.setString(i++, record.getId());
		psUpdate.executeUpdate();
		conn.commit();
	}
	
}
