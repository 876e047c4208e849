/*
 * Holds one configured connection: its fixed driver, URL and login, the JDBC connection that
 * connect() opens when first needed, and the definitions tree that others set on it. connect()
 * loads the driver class by name, opens the connection and records the identifier quote, which
 * quote() then uses, so quote() depends on an earlier connect().
 */
package hiro.yoshioka.sql.params;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sql.resource.DBRoot;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One connection of w_config/connections.def, its open JDBC connection and its definitions.
 */
public class ConnectionProperties {
	private final String displayString;
	private final String driverName;
	private final String url;
	private final String user;
	private final String password;
	private Connection connection;
	private String identifierQuote;
	/**
	 * Set through setDBRootResource and read by the views; null until then.
	 */
	private DBRoot root;

	public ConnectionProperties(String displayString, String driverName, String url, String user, String password) {
		this.displayString = displayString;
		this.driverName = driverName;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/** The open connection, opened first where needed. */
	public synchronized Connection connect() throws SQLException {
		// A closed or never-opened connection is opened again; an open one is returned as it is.
		if (!isConnected()) {
			Properties info = new Properties();
			info.put("user", user);
			info.put("password", password);
			try {
				connection = ((Driver) Class.forName(driverName).getDeclaredConstructor().newInstance()).connect(url, info);
			} catch (ReflectiveOperationException e) {
				throw new SQLException(e);
			}
			// Driver.connect returns null for a URL it does not accept, so that case is turned
			// into an error here.
			if (connection == null) {
				throw new SQLException("The driver does not take the URL " + url);
			}
			identifierQuote = connection.getMetaData().getIdentifierQuoteString();
		}
		return connection;
	}

	public synchronized boolean isConnected() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	/** The name quoted with the database's identifier quote, for a name read from its definitions. */
	public String quote(String name) {
		// identifierQuote stays null until connect() has run.
		return identifierQuote + name + identifierQuote;
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getDriverName() {
		return driverName;
	}

	public DatabaseType getDatabaseType() {
		return DatabaseType.parse(driverName);
	}

	public DBRoot getDBRootResource() {
		return root;
	}

	public void setDBRootResource(DBRoot root) {
		this.root = root;
	}

	public String toString() {
		return displayString;
	}
}
