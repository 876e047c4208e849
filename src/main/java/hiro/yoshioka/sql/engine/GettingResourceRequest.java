/*
 * Reads schemas, tables, views, columns and primary keys from JDBC metadata into a new DBRoot,
 * stores it on the connection properties and makes it the result. execute chooses the schemas to
 * visit, either all of them from getSchemas or the existing tree's schemas when one schema or
 * table is refreshed. readSchema rebuilds each chosen schema, while the others are carried over
 * unchanged. Listeners get one unit of progress per schema, and cancellation is checked between
 * schemas and between primary-key lookups.
 */
package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBResource;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.sql.resource.xml.DBColumnValue;
import hiro.yoshioka.sql.resource.xml.DBSchemaValue;
import hiro.yoshioka.sql.resource.xml.DBTableValue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the database's definitions into a new DBRoot set on the connection. With ONLY_SCHEMA or
 * ONLY_TABLE only the selected schema or table is read again and the rest is kept.
 */
public class GettingResourceRequest extends Request {
	public enum GettingTarget {
		ALL, ONLY_SCHEMA, ONLY_TABLE
	}

	/**
	 * Must be a schema for ONLY_SCHEMA and an IDBTable for ONLY_TABLE.
	 */
	public IDBResource selectionResource;
	public GettingTarget targetType = GettingTarget.ALL;

	public GettingResourceRequest(ConnectionProperties prop) {
		super(SQLOperationType.RESOURCE_CAPTION, prop);
	}

	public void execute() throws SQLException {
		Connection con = prop.connect();
		DatabaseMetaData md = con.getMetaData();
		DBRoot old = prop.getDBRootResource();
		// Without a previous tree there is nothing to keep, so a partial refresh falls back to a
		// full read.
		boolean all = targetType == GettingTarget.ALL || old == null;
		List<IDBSchema> schemas = new ArrayList<IDBSchema>();
		if (all) {
			try (ResultSet rs = md.getSchemas()) {
				while (rs.next()) {
					schemas.add(new DBSchemaValue(null, rs.getString("TABLE_SCHEM")));
				}
			}
			// A database that reports no schemas gets one schema named after its catalog, with
			// that catalog set.
			if (schemas.isEmpty()) {
				schemas.add(new DBSchemaValue(con.getCatalog(), con.getCatalog()));
			}
		} else {
			schemas.addAll(old.getSchemas());
		}
		String onlyTable = targetType == GettingTarget.ONLY_TABLE ? selectionResource.getName() : null;
		// Name of the one schema to reread, taken from the table's schema in ONLY_TABLE mode; null
		// for a full read.
		String target = all ? null : onlyTable != null ? ((IDBTable) selectionResource).getSchema().getName() : selectionResource.getName();
		beginTask("DatabaseMetaData#getTables", schemas.size());
		DBRoot root = new DBRoot();
		for (IDBSchema schema : schemas) {
			if (isCanceled()) {
				// Returns before the new root is stored, so a canceled refresh keeps the old tree.
				return;
			}
			if (all || schema.getName().equals(target)) {
				subTask(schema.getName());
				schema = readSchema(md, (DBSchemaValue) schema, all ? null : onlyTable);
			}
			root.getSchemas().add(schema);
			worked(1);
		}
		prop.setDBRootResource(root);
		result = root;
	}

	/** A new schema read from the metadata; with onlyTable, only that table is read again. */
	private DBSchemaValue readSchema(DatabaseMetaData md, DBSchemaValue old, String onlyTable) throws SQLException {
		String catalog = old.catalog;
		// With a catalog the schema filter is null, so catalog-only databases are queried by
		// catalog.
		String schemaName = catalog == null ? old.getName() : null;
		String pattern = onlyTable == null ? "%" : onlyTable;
		DBSchemaValue schema = new DBSchemaValue(catalog, old.getName());
		Map<String, DBTableValue> read = new LinkedHashMap<String, DBTableValue>();
		try (ResultSet rs = md.getTables(catalog, schemaName, pattern, new String[] { "TABLE", "VIEW" })) {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				// The metadata pattern treats _ and % as wildcards, so this exact comparison drops
				// other tables the pattern matched.
				if (onlyTable == null || onlyTable.equals(name)) {
					read.put(name, new DBTableValue(schema, name));
				}
			}
		}
		try (ResultSet rs = md.getColumns(catalog, schemaName, pattern, "%")) {
			while (rs.next()) {
				// Columns of tables not kept above are ignored.
				DBTableValue table = read.get(rs.getString("TABLE_NAME"));
				if (table != null) {
					table.getColumns().add(new DBColumnValue(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"),
							rs.getInt("COLUMN_SIZE"), rs.getString("REMARKS")));
				}
			}
		}
		for (DBTableValue table : read.values()) {
			if (isCanceled()) {
				break;
			}
			try (ResultSet rs = md.getPrimaryKeys(catalog, schemaName, table.getName())) {
				while (rs.next()) {
					for (IDBColumn column : table.getColumns()) {
						if (column.getName().equals(rs.getString("COLUMN_NAME"))) {
							((DBColumnValue) column).pkey = true;
						}
					}
				}
			}
		}
		if (onlyTable != null) {
			// the other tables are kept in their places
			for (IDBTable table : old.getTableOrViews()) {
				// The refreshed table takes the old one's place and is removed from read so it is
				// not appended twice; if it no longer exists, the old entry is dropped.
				IDBTable t = table.getName().equals(onlyTable) ? read.remove(onlyTable) : table;
				if (t != null) {
					schema.getTableOrViews().add(t);
				}
			}
		}
		// In a full read this adds every table; in single-table mode it adds the refreshed table
		// only when it is new.
		schema.getTableOrViews().addAll(read.values());
		return schema;
	}
}
