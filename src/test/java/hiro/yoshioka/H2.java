/*
 * Test helpers for named in-memory H2 databases: connect builds ConnectionProperties for
 * jdbc:h2:mem:<name> and runs setup SQL, execute runs more SQL on it, and table looks up a table
 * in definitions already read.
 */
package hiro.yoshioka;

import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;

import java.sql.Statement;

/** An H2 database in memory for the tests. */
public class H2 {
	public static ConnectionProperties connect(String name, String... sqls) throws Exception {
		ConnectionProperties prop = new ConnectionProperties(name, "org.h2.Driver", "jdbc:h2:mem:" + name, "sa", "");
		execute(prop, sqls);
		return prop;
	}

	public static void execute(ConnectionProperties prop, String... sqls) throws Exception {
		try (Statement st = prop.connect().createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** The table of the PUBLIC schema in the connection's definitions. */
	public static IDBTable table(ConnectionProperties prop, String name) {
		// Definitions must be read first, by a GettingResourceRequest or a refresh. Names compare
		// case-sensitively, so pass H2's upper-case names such as T; null means not found in
		// PUBLIC.
		for (IDBSchema schema : prop.getDBRootResource().getSchemas()) {
			for (IDBTable table : schema.getTableOrViews()) {
				if (schema.getName().equals("PUBLIC") && table.getName().equals(name)) {
					return table;
				}
			}
		}
		return null;
	}
}
