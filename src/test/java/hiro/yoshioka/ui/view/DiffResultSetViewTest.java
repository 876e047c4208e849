/*
 * Tests the column-definition diff and its differing-rows-only view. The shared diff() helper
 * builds two three-row snapshots, compares them case-insensitively and returns the compared
 * holder. One test checks the insert, delete and update totals. The other filters the right-hand
 * snapshot down to its differing rows.
 */
package hiro.yoshioka.ui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;

import org.junit.jupiter.api.Test;

class DiffResultSetViewTest {
	/**
	 * Column order matters, because diffConfigure is given positions 1 and 2 of this header.
	 */
	static final String[] HEADER = { "Table name", "Column name", "Type", "Size", "Comment" };

	/** The column definitions before and after: ID only differs in case, OLD dropped, NAME widened, NEW added. */
	static DiffToResultSetDataHolder diff() {
		ResultSetDataHolder2 before = new ResultSetDataHolder2(HEADER, new String[][] { { "T", "ID", "INT", "10", null },
				{ "T", "NAME", "VARCHAR", "10", null }, { "T", "OLD", "INT", "10", null } }, DatabaseType.UNKNOWN);
		ResultSetDataHolder2 current = new ResultSetDataHolder2(HEADER, new String[][] { { "t", "id", "int", "10", null },
				{ "T", "NAME", "VARCHAR", "20", null }, { "T", "NEW", "INT", "10", null } }, DatabaseType.UNKNOWN);
		DiffToResultSetDataHolder holder = new DiffToResultSetDataHolder();
		// as DBResourceDiffJob configures it
		holder.diffConfigure(before, current, new int[] { 1, 2 });
		// Case-insensitive comparison makes the "t","id","int" row match "T","ID","INT", so that
		// row counts as neither an insert nor a delete.
		holder.setCase_insensitive(true);
		holder.diff();
		return holder;
	}

	@Test
	void definitionsDiffCountsAnAddedADroppedAndAChangedColumn() {
		DiffToResultSetDataHolder holder = diff();
		// Joining the three sums lets one assertion report all of them: NEW inserted, OLD deleted,
		// and NAME updated with size 10 to 20.
		assertEquals("1 1 1", holder.getSumInsert() + " " + holder.getSumDelete() + " " + holder.getSumUpdate());
	}

	@Test
	void onlyDiffKeepsTheRowsThatDiffer() {
		DiffToResultSetDataHolder holder = diff();
		ResultSetDataHolder2 current = (ResultSetDataHolder2) holder.getRightTarget();
		// Only NAME and NEW survive, in their original order, and OLD cannot appear because it is
		// absent from the current snapshot.
		ResultSetDataHolder2 only = new DiffResultSetView().createOnlyDiff(current);
		assertEquals(2, only.getRowCount());
		assertEquals("NAME NEW", only.getStringData(0, "Column name") + " " + only.getStringData(1, "Column name"));
		// The source holder still has all three rows, so createOnlyDiff builds a separate holder
		// rather than trimming its argument.
		assertEquals(3, current.getRowCount());
	}
}
