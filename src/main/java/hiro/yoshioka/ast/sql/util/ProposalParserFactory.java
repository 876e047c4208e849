/*
 * Builds parser objects that parse one SQL text with JSqlParser and look up its first table among
 * a connection's schema definitions. The factory keeps no state. Each parser object keeps the
 * parsed statement in a field, so parse must run and succeed before getFirstTable reads it.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.util.TablesNamesFinder;

/**
 * Makes the SQL parsers; one parser (JSqlParser) serves every driver.
 */
public class ProposalParserFactory {
	/**
	 * The driver name is not used; every call returns a new, identical factory.
	 */
	public static ProposalParserFactory createFactory(String driverName) {
		return new ProposalParserFactory();
	}

	public IProposalableParserUtil createParserUtil(final String sql, final DBRoot root) {
		return new IProposalableParserUtil() {
			// Null until parse succeeds; getFirstTable reads the tables from it.
			Statement statement;

			public boolean parse() {
				try {
					statement = CCJSqlParserUtil.parse(sql);
					// an empty text parses to no statement
					return statement != null;
				} catch (JSQLParserException e) {
					return false;
				}
			}

			public TransactionRequest createTransactionRequest(ConnectionProperties prop) {
				// The request is always built as a SELECT with the raw SQL text, whatever kind of
				// statement was parsed.
				return new TransactionRequest(SQLOperationType.SELECT, prop, sql);
			}

			public IDBTable getFirstTable() {
				List<String> names = new TablesNamesFinder<Void>().getTableList(statement);
				// schema.table or table, matched without the quotes the user gave
				String name = names.get(0).replaceAll("[\"`]", "");
				// For "hr.`Emp`" the quotes are stripped to "hr.Emp", giving table "Emp" and
				// schema "hr"; for "a.b.c" the table is "c" and the schema "a.b".
				String table = name.substring(name.lastIndexOf('.') + 1);
				String schema = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : null;
				for (IDBSchema s : root.getSchemas()) {
					for (IDBTable t : s.getTableOrViews()) {
						// Names compare case-insensitively, and with no schema given, the first
						// table of that name in schema order is returned.
						if (t.getName().equalsIgnoreCase(table) && (schema == null || s.getName().equalsIgnoreCase(schema))) {
							return t;
						}
					}
				}
				return null;
			}
		};
	}
}
