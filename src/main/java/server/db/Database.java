package server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The server's embedded Derby database. It lives in the folder that derby.system.home names and
 * is created on the first start.
 */
public class Database {
	private static final String driver = "org.apache.derby.jdbc.EmbeddedDriver";
	public static final String dbName = "TgServerDB";

	private Connection conn;
	private MessageDBTable messageTable;

	public Database() throws ClassNotFoundException, SQLException {
		Class.forName(driver);
		conn = DriverManager.getConnection("jdbc:derby:" + dbName + ";create=true");
		// MessageDBTable commits each write itself.
		conn.setAutoCommit(false);
		messageTable = new MessageDBTable(conn);
		// keeps the notes table when it was just created
		conn.commit();
	}

	public ArrayList<Message> queryMessage(String lineId, boolean resolved) throws SQLException {
		return messageTable.query(lineId, resolved);
	}

	public void saveMessage(Message message) throws SQLException {
		messageTable.save(message);
	}

	public void resolveMessage(Message message, String reason) throws SQLException {
		messageTable.resolve(message, reason);
	}

	public void shutdown() throws SQLException {
		messageTable.shutdown();
		conn.commit();
		conn.close();
		try {
			DriverManager.getConnection("jdbc:derby:" + dbName + ";shutdown=true");
		} catch (SQLException e) {
			// Derby reports a clean shutdown with SQLState 08006.
			if (!"08006".equals(e.getSQLState())) {
				throw e;
			}
		}
	}
}
