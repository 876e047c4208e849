/*
 * Read-only access to one column's type, size, comment and key flag.
 */
package hiro.yoshioka.sql.resource;

public interface IDBColumn extends IDBResource {
	String getDataTypeString();

	int getSize();

	String getComment();

	boolean isPkey();
}
