package hiro.yoshioka.sdh;

import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a result: column names and rows of cells.
 */
public class ResultSetDataHolder implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String[] key;
	private final List<StringRecordData[]> rows = new ArrayList<StringRecordData[]>();
	private final DatabaseType databaseType;
	private String tableName = "";
	private String tableNameE = "";
	/** java.sql.Types of the columns, where the result came from a ResultSet */
	private int[] columnTypes;
	private int[] pkPositions = new int[0];
	/** the DELETE's condition on the quoted primary-key columns */
	private String where;
	/** set while the result may be changed in the database */
	private transient ConnectionProperties prop;

	public ResultSetDataHolder(String[] key, String[][] data, DatabaseType databaseType) {
		this.key = key;
		this.databaseType = databaseType;
		if (data != null) {
			for (String[] row : data) {
				addRow(row);
			}
		}
	}

	public void addRow(String[] row) {
		StringRecordData[] records = new StringRecordData[row.length];
		for (int i = 0; i < row.length; i++) {
			records[i] = new StringRecordData(row[i]);
		}
		rows.add(records);
	}

	public int getRowCount() {
		return rows.size();
	}

	public String[] getKey() {
		return key;
	}

	public StringRecordData[] getStringRecordRow(int row) {
		return rows.get(row);
	}

	public void deleteRow(int row) {
		rows.remove(row);
	}

	public boolean hasColumn(String column) {
		return indexOf(column) >= 0;
	}

	public String getStringData(int row, String column) {
		return rows.get(row)[indexOf(column)].getString();
	}

	private int indexOf(String column) {
		for (int i = 0; i < key.length; i++) {
			if (key[i].equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableNameE() {
		return tableNameE;
	}

	public void setTableNameE(String tableNameE) {
		this.tableNameE = tableNameE;
	}

	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	public void setColumnTypes(int[] columnTypes) {
		this.columnTypes = columnTypes;
	}

	public boolean hasResultSetMetaData() {
		return columnTypes != null;
	}

	public boolean isForUpdate() {
		return prop != null;
	}

	public int[] getPkPositions() {
		return pkPositions;
	}

	/**
	 * Makes this result of the table changeable in the database; the primary-key positions are set
	 * only where every key column is in the result.
	 */
	public void setForUpdate(ConnectionProperties prop, IDBTable table) {
		this.prop = prop;
		this.tableName = table.getQualifiedName(prop);
		List<Integer> pks = new ArrayList<Integer>();
		StringBuilder where = new StringBuilder();
		for (IDBColumn column : table.getColumns()) {
			int position = indexOf(column.getName());
			if (column.isPkey()) {
				if (position < 0) {
					return;
				}
				pks.add(position);
				where.append(where.length() == 0 ? "" : " AND ").append(prop.quote(column.getName())).append(" = ?");
			}
		}
		pkPositions = pks.stream().mapToInt(Integer::intValue).toArray();
		this.where = where.toString();
	}

	/** Deletes the rows from the table by their primary keys, then from this result and the viewer. */
	public void removeFromDBBySelectedRecord(RDHTableViewer viewer, int[] selected) {
		int[] sorted = selected.clone();
		Arrays.sort(sorted);
		try (PreparedStatement ps = prop.connect().prepareStatement("DELETE FROM " + tableName + " WHERE " + where)) {
			for (int i = sorted.length - 1; i >= 0; i--) {
				for (int j = 0; j < pkPositions.length; j++) {
					ps.setObject(j + 1, rows.get(sorted[i])[pkPositions[j]].getString(), columnTypes[pkPositions[j]]);
				}
				ps.executeUpdate();
				rows.remove(sorted[i]);
			}
		} catch (SQLException e) {
			Application.openErrorDialog(null, "error", e);
		}
		viewer.setInputAdjustDatum(this);
	}
}
