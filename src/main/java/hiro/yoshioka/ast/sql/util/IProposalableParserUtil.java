package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;

/**
 * One SQL statement, parsed against a connection's definitions.
 */
public interface IProposalableParserUtil {
	/** false for SQL that does not parse */
	boolean parse();

	/** A request that runs the statement. */
	TransactionRequest createTransactionRequest(ConnectionProperties prop);

	/** The first table the statement names, found in the definitions; null where none is. */
	IDBTable getFirstTable();
}
