/*
 * Checks the "Delete selected records" action in the result table's context menu against an
 * in-memory H2 database. The menu() helper parses a quoted SELECT and fetches the table's rows. It
 * binds the result to the connection and table for updates, selects two rows and builds the menu.
 * The test then runs the delete and verifies the remaining rows. It also checks that a table
 * without a primary key gets an empty menu.
 */
package hiro.yoshioka.ui.view.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hiro.yoshioka.H2;
import hiro.yoshioka.ast.sql.util.IProposalableParserUtil;
import hiro.yoshioka.ast.sql.util.ProposalParserFactory;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.GettingResourceRequest;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;

import java.sql.ResultSet;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class RDHTableViewer2Test {
	static MenuManager menu(ConnectionProperties prop, String table, Shell shell) throws Exception {
		// the editor's path: a name the user quoted
		IProposalableParserUtil util = ProposalParserFactory.createFactory(null).createParserUtil("SELECT * FROM \"" + table + "\"", prop.getDBRootResource());
		// Parsing must run before getFirstTable, which resolves the quoted, mixed-case name
		// against the loaded database resources.
		util.parse();
		IDBTable t = util.getFirstTable();
		TransactionRequest request = new TransactionRequest(SQLOperationType.SELECT_ALL, prop, t);
		request.execute();
		ResultSetDataHolder2 rdh = request.getRdh();
		// Binding the holder to the connection and table is what lets the viewer offer row
		// deletion.
		rdh.setForUpdate(prop, t);
		RDHTableViewer2 viewer = new RDHTableViewer2(shell);
		viewer.setInputAdjustDatum(rdh);
		// Indices 0 and 2 select the rows with ids 1 and 3, assuming SELECT_ALL returns them in
		// insertion order.
		viewer.getTable().setSelection(new int[] { 0, 2 });
		MenuManager menu = new MenuManager();
		viewer.menuAboutToShow(menu);
		return menu;
	}

	@Test
	void deleteSelectedRecordsDeletesThoseRowsByPrimaryKey() throws Exception {
		ConnectionProperties prop = H2.connect("delete", "CREATE TABLE \"Veggie\"(\"Id\" INT PRIMARY KEY, NAME VARCHAR(10))",
				"INSERT INTO \"Veggie\" VALUES (1, 'a'), (2, 'b'), (3, 'c')", "CREATE TABLE U(ID INT)", "INSERT INTO U VALUES (1), (2), (3)");
		// Resources are loaded synchronously so the parser can find "Veggie" and U in the root
		// resource.
		SQLServerThread.runNowThisRequest(new GettingResourceRequest(prop));
		Shell shell = new Shell();
		MenuManager menu = menu(prop, "Veggie", shell);
		ActionContributionItem delete = (ActionContributionItem) menu.getItems()[0];
		assertEquals("Delete selected records", delete.getAction().getText());
		delete.getAction().run();
		// LISTAGG joins the remaining names, so "b" alone shows that exactly ids 1 and 3 were
		// deleted.
		try (ResultSet rs = prop.connect().createStatement().executeQuery("SELECT LISTAGG(NAME) FROM \"Veggie\"")) {
			rs.next();
			assertEquals("b", rs.getString(1));
		}
		// a table without a primary key offers no delete
		assertEquals(0, menu(prop, "U", shell).getItems().length);
		shell.dispose();
	}
}
