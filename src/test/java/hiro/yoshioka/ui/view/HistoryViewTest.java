/*
 * Drives the shared SQL history manager and the history view against it. The test empties the
 * singleton, adds three entries, reloads, and checks filtering and column text. It then opens the
 * view on a shell, sorts it by a header click, and deletes a row with the DEL key.
 */
package hiro.yoshioka.ui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hiro.yoshioka.sql.util.SQLHistoryData;
import hiro.yoshioka.sql.util.SQLHistroyManager;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class HistoryViewTest {
	static String statements(List<SQLHistoryData> list) {
		return list.stream().map(SQLHistoryData::getSQLStatement).collect(Collectors.joining("|"));
	}

	@Test
	void historyIsFilteredKeptAcrossLoadListedNewestFirstAndCleared() {
		SQLHistroyManager manager = SQLHistroyManager.getInstance();
		// The manager is a process-wide singleton, so leftover entries from earlier runs must be
		// removed first.
		manager.getHistory(null).forEach(manager::remove);
		manager.add(new SQLHistoryData(false, "db", 1L, 5, "SELECT * FROM A", "A", "", 2));
		manager.add(new SQLHistoryData(true, "db", 2L, -1, "select * from b", "B", "", 0));
		manager.add(new SQLHistoryData(false, "db", 3L, 7, "SELECT * FROM A", "A", "", 2));
		manager.load();
		// The two identical "SELECT * FROM A" entries appear as one, and that line is listed after
		// "select * from b".
		assertEquals("select * from b|SELECT * FROM A", statements(manager.getHistory(null)));
		assertEquals("2", manager.getHistory(null).get(1).getColumnText(7));
		// The upper-case filter "FROM B" matches the lower-case statement, so matching ignores
		// case.
		assertEquals("select * from b", statements(manager.getHistory("FROM B")));

		Shell shell = new Shell();
		HistoryView view = new HistoryView();
		view.createPartControl(shell);
		Table table = view.tableViewer.getTable();
		// The shown A row carries 7, the fourth argument of the later duplicate, so that entry is
		// the one kept.
		assertEquals("SELECT * FROM A 7", table.getItem(0).getText(4) + " " + table.getItem(0).getText(3));
		// the Time column sorts "-" as 0
		table.getColumn(3).notifyListeners(SWT.Selection, new Event());
		// The B entry was added with -1, which displays as "-" and sorts first.
		assertEquals("- \u24ca", table.getItem(0).getText(3) + " " + table.getItem(0).getText(0));
		table.setSelection(0);
		Event delete = new Event();
		delete.keyCode = SWT.DEL;
		// Row 0 is now the B entry, and the key-up removes it from both the manager and the table.
		table.notifyListeners(SWT.KeyUp, delete);
		assertEquals("SELECT * FROM A", statements(manager.getHistory(null)));
		assertEquals(1, table.getItemCount());
		shell.dispose();
	}
}
