package hiro.yoshioka.sql.resource.xml;

import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A schema; where the database has catalogs instead (MariaDB), the catalog.
 */
public class DBSchemaValue implements IDBSchema {
	/** the JDBC catalog, or null where the name is a schema */
	public final String catalog;
	private final String name;
	private final List<IDBTable> tables = new ArrayList<IDBTable>();

	public DBSchemaValue(String catalog, String name) {
		this.catalog = catalog;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<IDBTable> getTableOrViews() {
		return tables;
	}
}
