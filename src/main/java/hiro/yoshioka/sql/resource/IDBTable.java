package hiro.yoshioka.sql.resource;

import hiro.yoshioka.sql.params.ConnectionProperties;

import java.util.List;

public interface IDBTable extends IDBResource {
	IDBSchema getSchema();

	/** schema.table, quoted for SQL on the connection */
	String getQualifiedName(ConnectionProperties prop);

	List<IDBColumn> getColumns();
}
