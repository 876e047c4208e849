/*
 * Follows what executing selected SQL does below the editor. A parser for the connection's driver
 * rejects misspelled and empty SQL, accepts a SELECT and builds a TransactionRequest. A
 * GeneralTableShowRequest listener links that request to the first parsed table. The request then
 * runs on the SQLServerThread queue while a second listener passes the result to a future.
 */
package hiro.yoshioka.sql.ui.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hiro.yoshioka.H2;
import hiro.yoshioka.ast.sql.util.IProposalableParserUtil;
import hiro.yoshioka.ast.sql.util.ProposalParserFactory;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.GettingResourceRequest;
import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.RequestAdaptor;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.util.GeneralTableShowRequest;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** The path of ExecuteSelectedSQLAction below the editor. */
class ExecuteSelectedSQLTest {
	@Test
	void aParsedSelectRunsOnTheEngineAndItsUpdatableResultCarriesThePrimaryKey() throws Exception {
		Display.getDefault();
		ConnectionProperties prop = H2.connect("execute", "CREATE TABLE T(NAME VARCHAR(10), ID INT PRIMARY KEY)",
				"INSERT INTO T VALUES ('a', 1), ('b', 2)");
		// The parser works on the read definitions, so they are loaded first.
		SQLServerThread.runNowThisRequest(new GettingResourceRequest(prop));
		ProposalParserFactory factory = ProposalParserFactory.createFactory(prop.getDriverName());
		assertFalse(factory.createParserUtil("SELEC * FRM T", prop.getDBRootResource()).parse());
		assertFalse(factory.createParserUtil("", prop.getDBRootResource()).parse());

		IProposalableParserUtil util = factory.createParserUtil("SELECT * FROM t WHERE ID > 0", prop.getDBRootResource());
		assertTrue(util.parse());
		TransactionRequest request = util.createTransactionRequest(prop);
		GeneralTableShowRequest show = new GeneralTableShowRequest(request, true);
		// Set before the request is queued, so the listener has the table when the result arrives.
		show.fIDBTable = util.getFirstTable();
		request.addListener(show);
		CompletableFuture<Object> done = new CompletableFuture<Object>();
		request.addListener(new RequestAdaptor() {
			public void called_done(Request r, SQLOperationType operation, ConnectionProperties p, Object result) {
				done.complete(result);
			}
		});
		// putRequest only queues the request, so the test waits on the future and fails after 10
		// seconds.
		SQLServerThread.putRequest(request);
		ResultSetDataHolder2 rdh = (ResultSetDataHolder2) done.get(10, TimeUnit.SECONDS);
		assertEquals(2, rdh.getRowCount());
		assertTrue(rdh.isForUpdate());
		// NAME is created before ID, so the key sits at 0-based position 1.
		assertArrayEquals(new int[] { 1 }, rdh.getPkPositions());
	}
}
