/*
 * A schema's name and the tables and views it lists.
 */
package hiro.yoshioka.sql.resource;

import java.util.List;

public interface IDBSchema extends IDBResource {
	List<IDBTable> getTableOrViews();
}
