/*
 * Plain holder of one column's definition; every value is fixed at construction except the primary
 * key flag, a public field set afterwards.
 */
package hiro.yoshioka.sql.resource.xml;

import hiro.yoshioka.sql.resource.IDBColumn;

public class DBColumnValue implements IDBColumn {
	private final String name;
	private final String dataType;
	private final int size;
	private final String comment;
	/**
	 * Public and mutable; false until it is set.
	 */
	public boolean pkey;

	public DBColumnValue(String name, String dataType, int size, String comment) {
		this.name = name;
		this.dataType = dataType;
		this.size = size;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getDataTypeString() {
		return dataType;
	}

	public int getSize() {
		return size;
	}

	public String getComment() {
		return comment;
	}

	public boolean isPkey() {
		return pkey;
	}
}
