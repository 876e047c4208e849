/*
 * A table with its schema and a column list that callers fill in; the qualified name is built from
 * the schema and table names.
 */
package hiro.yoshioka.sql.resource.xml;

import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.ArrayList;
import java.util.List;

public class DBTableValue implements IDBTable {
	private final IDBSchema schema;
	private final String name;
	private final List<IDBColumn> columns = new ArrayList<IDBColumn>();

	public DBTableValue(IDBSchema schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IDBSchema getSchema() {
		return schema;
	}

	public String getQualifiedName(ConnectionProperties prop) {
		// Each part is quoted on its own, so with a double-quote identifier quote, schema S and
		// table T give "S"."T".
		return prop.quote(schema.getName()) + "." + prop.quote(name);
	}

	public List<IDBColumn> getColumns() {
		return columns;
	}
}
