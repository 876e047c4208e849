package hiro.yoshioka.sql.engine;

public enum SQLOperationType {
	/** all rows of one table */
	SELECT_ALL,
	/** a statement the user gives */
	SELECT,
	/** reading the database's definitions */
	RESOURCE_CAPTION
}
