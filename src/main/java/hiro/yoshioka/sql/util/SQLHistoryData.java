/*
 * One history row. The fields are package-visible so the manager can save and count them, and
 * getColumnText gives each HistoryView column its text by index.
 */
package hiro.yoshioka.sql.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One executed statement of the history.
 */
public class SQLHistoryData {
	final boolean updatable;
	final String connection;
	final long date;
	/** milliseconds the statement took; -1: unknown (it failed) */
	final long time;
	final String sql;
	final String table;
	final String bind;
	/**
	 * Starts at 1; the manager raises it when the same statement runs again on the same
	 * connection.
	 */
	int calls = 1;
	final int rows;

	public SQLHistoryData(boolean updatable, String connection, long date, long time, String sql, String table, String bind, int rows) {
		this.updatable = updatable;
		this.connection = connection;
		this.date = date;
		this.time = time;
		this.sql = sql;
		this.table = table;
		this.bind = bind;
		this.rows = rows;
	}

	public String getSQLStatement() {
		return sql;
	}

	/** The text of a column of HistoryView. */
	public String getColumnText(int column) {
		switch (column) {
		case 0:
			return updatable ? "\u24ca" : "";
		case 1:
			return connection;
		case 2:
			// The stored millisecond time is formatted in the default time zone.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(date));
		case 3:
			return time < 0 ? "-" : String.valueOf(time);
		case 4:
			return sql;
		case 5:
			return table;
		case 6:
			return bind;
		case 7:
			return String.valueOf(calls);
		// Index 8 and any other index not listed above land here.
		default:
			return String.valueOf(rows);
		}
	}
}
