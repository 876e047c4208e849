/*
 * Tests reading table definitions from H2. A refresh with no selection reads all tables with
 * columns, key flags, types, sizes and comments, and one with a table selected rereads only that
 * table. A bad URL leaves the error on the request, and a request cancelled before it runs leaves
 * no definitions.
 */
package hiro.yoshioka.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hiro.yoshioka.H2;
import hiro.yoshioka.sql.engine.GettingResourceRequest;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class DBRefreshJobTest {
	static List<String> columns(IDBTable table) {
		return table.getColumns().stream().map(IDBColumn::getName).collect(Collectors.toList());
	}

	/**
	 * schedule then join runs the job and waits for it, so the definitions are current when this
	 * returns.
	 */
	static void refresh(Object selection, ConnectionProperties prop) throws Exception {
		DBRefreshJob job = new DBRefreshJob(SQLOperationType.RESOURCE_CAPTION, selection, prop);
		job.schedule();
		job.join();
	}

	@Test
	void refreshReadsTablesAndOneTableIsReadAgainAlone() throws Exception {
		Display.getDefault();
		ConnectionProperties prop = H2.connect("refresh", "CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(10) COMMENT 'the name')",
				"CREATE TABLE U(X INT)");
		refresh(null, prop);
		IDBTable t = H2.table(prop, "T");
		assertEquals(List.of("ID", "NAME"), columns(t));
		IDBColumn name = t.getColumns().get(1);
		assertTrue(t.getColumns().get(0).isPkey());
		// H2 names VARCHAR as CHARACTER VARYING; size 10 and the comment come from the CREATE
		// TABLE.
		assertEquals("CHARACTER VARYING 10 the name", name.getDataTypeString() + " " + name.getSize() + " " + name.getComment());

		H2.execute(prop, "ALTER TABLE T ADD AGE INT", "ALTER TABLE U ADD Y INT");
		// Both tables gained a column, but only T is refreshed, so U still shows just X.
		refresh(t, prop);
		assertEquals(List.of("ID", "NAME", "AGE"), columns(H2.table(prop, "T")));
		assertEquals(List.of("X"), columns(H2.table(prop, "U")));
	}

	@Test
	void aBadUrlKeepsTheErrorAndACancelledRefreshKeepsTheOldDefinitions() throws Exception {
		ConnectionProperties bad = new ConnectionProperties("bad", "org.h2.Driver", "jdbc:nosuch:x", "sa", "");
		GettingResourceRequest request = new GettingResourceRequest(bad);
		// runNowThisRequest does not throw here; the driver failure is only kept on the request.
		SQLServerThread.runNowThisRequest(request);
		assertNotNull(request.getException());

		ConnectionProperties prop = H2.connect("cancel", "CREATE TABLE T(ID INT)");
		request = new GettingResourceRequest(prop);
		request.cancel();
		SQLServerThread.runNowThisRequest(request);
		assertNull(request.getException());
		assertNull(prop.getDBRootResource());
	}
}
