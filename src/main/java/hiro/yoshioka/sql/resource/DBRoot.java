package hiro.yoshioka.sql.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The definitions read from one database: its schemas, their tables and columns.
 */
public class DBRoot {
	private final List<IDBSchema> schemas = new ArrayList<IDBSchema>();

	public List<IDBSchema> getSchemas() {
		return schemas;
	}
}
