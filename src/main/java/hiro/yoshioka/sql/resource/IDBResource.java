/*
 * The name that schemas, tables and columns all give to the views.
 */
package hiro.yoshioka.sql.resource;

public interface IDBResource {
	String getName();
}
