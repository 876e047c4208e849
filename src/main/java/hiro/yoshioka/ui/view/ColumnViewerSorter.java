package hiro.yoshioka.ui.view;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts a table by a column's text when its header is clicked; a second click flips the direction.
 */
public class ColumnViewerSorter extends ViewerComparator {
	protected final int columnIndex;
	/** compares two column values: as numbers where both are numbers, else as text */
	protected final ViewerComparator sorter = new ViewerComparator() {
		public int compare(Viewer viewer, Object e1, Object e2) {
			try {
				return Double.compare(Double.parseDouble(e1.toString()), Double.parseDouble(e2.toString()));
			} catch (NumberFormatException e) {
				return e1.toString().compareTo(e2.toString());
			}
		}
	};
	private final TableViewer viewer;
	private int direction = 1;

	public ColumnViewerSorter(final TableViewer viewer, final TableViewerColumn column, int columnIndex) {
		this.viewer = viewer;
		this.columnIndex = columnIndex;
		column.getColumn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				direction = viewer.getComparator() == ColumnViewerSorter.this ? -direction : 1;
				viewer.getTable().setSortColumn(column.getColumn());
				viewer.getTable().setSortDirection(direction > 0 ? SWT.UP : SWT.DOWN);
				viewer.setComparator(ColumnViewerSorter.this);
				viewer.refresh();
			}
		});
	}

	public int compare(Viewer v, Object e1, Object e2) {
		ColumnLabelProvider provider = (ColumnLabelProvider) viewer.getLabelProvider(columnIndex);
		return direction * doCompare(v, provider.getText(e1), provider.getText(e2));
	}

	/** Compares the two elements' values of the column. */
	protected int doCompare(Viewer viewer, Object e1, Object e2) {
		return sorter.compare(viewer, e1, e2);
	}
}
