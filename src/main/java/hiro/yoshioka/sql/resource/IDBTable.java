package hiro.yoshioka.sql.resource;

import java.util.List;

public interface IDBTable extends IDBResource {
	IDBSchema getSchema();

	/** schema.table */
	String getQualifiedName();

	List<IDBColumn> getColumns();
}
