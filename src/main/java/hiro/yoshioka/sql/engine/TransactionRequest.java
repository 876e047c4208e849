/*
 * Executes one SQL statement and wraps the outcome in a ResultSetDataHolder2 that serves as both
 * getRdh's value and the request's result. A query gives column labels, JDBC types and every row
 * as strings; any other statement gives a single UPDATE COUNT cell. The row limit and timeout
 * apply to the statement, while the part name and script settings are only stored here.
 */
package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.resources.IFolder;

/**
 * Runs one statement: a query gives its rows, any other statement its update count.
 */
public class TransactionRequest extends Request {
	private final String sql;
	private int maxRownum;
	private int timeOut;
	private String partName;
	private String[] externalJars;
	private IFolder scriptFolder;
	private ResultSetDataHolder2 rdh;

	/** All rows of the table (SELECT_ALL). */
	public TransactionRequest(SQLOperationType operation, ConnectionProperties prop, IDBTable table) {
		this(operation, prop, "SELECT * FROM " + table.getQualifiedName(prop));
	}

	public TransactionRequest(SQLOperationType operation, ConnectionProperties prop, String sql) {
		super(operation, prop);
		this.sql = sql;
	}

	public void execute() throws SQLException {
		long start = System.currentTimeMillis();
		try (Statement st = prop.connect().createStatement()) {
			// JDBC reads 0 as no limit for both the row count and the timeout, and 0 is the
			// default here.
			st.setMaxRows(maxRownum);
			st.setQueryTimeout(timeOut);
			if (st.execute(sql)) {
				ResultSet rs = st.getResultSet();
				ResultSetMetaData md = rs.getMetaData();
				// Column labels rather than names, so query aliases become the headers.
				String[] key = new String[md.getColumnCount()];
				int[] types = new int[key.length];
				for (int i = 0; i < key.length; i++) {
					key[i] = md.getColumnLabel(i + 1);
					types[i] = md.getColumnType(i + 1);
				}
				rdh = new ResultSetDataHolder2(key, null, prop.getDatabaseType());
				rdh.setColumnTypes(types);
				while (rs.next()) {
					String[] row = new String[key.length];
					for (int i = 0; i < key.length; i++) {
						// A SQL NULL stays null in the row.
						row[i] = rs.getString(i + 1);
					}
					rdh.addRow(row);
				}
			} else {
				rdh = new ResultSetDataHolder2(new String[] { "UPDATE COUNT" },
						new String[][] { { String.valueOf(st.getUpdateCount()) } }, prop.getDatabaseType());
			}
		}
		// Elapsed time includes fetching every row, not only running the statement.
		rdh.setWrapTime(System.currentTimeMillis() - start);
		result = rdh;
	}

	public ResultSetDataHolder2 getRdh() {
		return rdh;
	}

	/** 0: no limit */
	public void setMaxRownum(int maxRownum) {
		this.maxRownum = maxRownum;
	}

	/** seconds; 0: no limit */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public String getSQL() {
		return sql;
	}

	/** The name of the view that shows the result. */
	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	/** Keeps the external jars and the script folder that scripts of the statement may use. */
	public void setScription(String[] externalJars, IFolder scriptFolder) {
		this.externalJars = externalJars;
		this.scriptFolder = scriptFolder;
	}
}
