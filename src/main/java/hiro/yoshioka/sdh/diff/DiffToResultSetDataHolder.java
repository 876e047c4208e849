package hiro.yoshioka.sdh.diff;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares two results row by row, rows matched on key columns: a row only on the left is
 * deleted, only on the right inserted, matched with another value updated. Each cell is marked.
 */
public class DiffToResultSetDataHolder implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResultSetDataHolder left;
	private ResultSetDataHolder right;
	/** 1-based column positions */
	private int[] matchKeys;
	private boolean case_insensitive;
	private int sumInsert;
	private int sumDelete;
	private int sumUpdate;

	public void diffConfigure(ResultSetDataHolder left, ResultSetDataHolder right, int[] matchKeys) {
		this.left = left;
		this.right = right;
		this.matchKeys = matchKeys;
	}

	public void setCase_insensitive(boolean case_insensitive) {
		this.case_insensitive = case_insensitive;
	}

	public void diff() {
		sumInsert = sumDelete = sumUpdate = 0;
		Map<String, Integer> rightRows = new HashMap<String, Integer>();
		for (int i = 0; i < right.getRowCount(); i++) {
			rightRows.put(keyOf(right.getStringRecordRow(i)), i);
		}
		for (int i = 0; i < left.getRowCount(); i++) {
			StringRecordData[] l = left.getStringRecordRow(i);
			Integer match = rightRows.remove(keyOf(l));
			if (match == null) {
				mark(l, DiffElementType.DELETE);
				sumDelete++;
				continue;
			}
			StringRecordData[] r = right.getStringRecordRow(match);
			boolean updated = false;
			for (int c = 0; c < l.length; c++) {
				DiffElementType kind = same(l[c].getString(), r[c].getString()) ? DiffElementType.NO_CHANGE : DiffElementType.UPDATE;
				updated |= !kind.isNoChange();
				l[c].setPair(new DifferenceStringData(kind));
				r[c].setPair(new DifferenceStringData(kind));
			}
			if (updated) {
				sumUpdate++;
			}
		}
		for (int i : rightRows.values()) {
			mark(right.getStringRecordRow(i), DiffElementType.INSERT);
			sumInsert++;
		}
	}

	private String keyOf(StringRecordData[] row) {
		StringBuilder buf = new StringBuilder();
		for (int k : matchKeys) {
			String v = row[k - 1].getString();
			buf.append(case_insensitive && v != null ? v.toUpperCase() : v).append('\u0000');
		}
		return buf.toString();
	}

	private boolean same(String a, String b) {
		return a == null ? b == null : case_insensitive ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	private static void mark(StringRecordData[] row, DiffElementType kind) {
		for (StringRecordData cell : row) {
			cell.setPair(new DifferenceStringData(kind));
		}
	}

	public int getSumInsert() {
		return sumInsert;
	}

	public int getSumDelete() {
		return sumDelete;
	}

	public int getSumUpdate() {
		return sumUpdate;
	}

	public ResultSetDataHolder getLeftTarget() {
		return left;
	}

	public void setLeftTarget(ResultSetDataHolder left) {
		this.left = left;
	}

	public ResultSetDataHolder getRightTarget() {
		return right;
	}

	public void setRightTarget(ResultSetDataHolder right) {
		this.right = right;
	}

	public String getDiffInfomation() {
		return String.format("Inserted %d, deleted %d, updated %d", sumInsert, sumDelete, sumUpdate);
	}
}
