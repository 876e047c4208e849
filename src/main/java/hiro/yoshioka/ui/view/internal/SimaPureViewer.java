package hiro.yoshioka.ui.view.internal;

import hiro.yoshioka.sdh.ResultSetDataHolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows a result holder in a table with the result context menu.
 */
public class SimaPureViewer {
	private final RDHTableViewer2 viewer;

	/** swing: the Swing viewer, not had here; virtual: a virtual table; multi: multiple selection */
	public SimaPureViewer(Composite parent, boolean swing, boolean virtual, boolean multi) {
		viewer = new RDHTableViewer2(parent, SWT.BORDER | SWT.FULL_SELECTION | (multi ? SWT.MULTI : SWT.SINGLE)
				| (virtual ? SWT.VIRTUAL : SWT.NONE));
		viewer.getTable().setHeaderVisible(true);
	}

	public void setInput(ResultSetDataHolder holder, boolean isHeader) {
		viewer.setInputAdjustDatum(holder);
		if (isHeader) {
			adjustHeader();
		}
	}

	public Control getControl() {
		return viewer.getControl();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** columns as wide as their data */
	public void adjustDatum() {
		for (TableColumn column : viewer.getTable().getColumns()) {
			column.pack();
		}
	}

	public void selectAll() {
		viewer.getTable().selectAll();
	}

	/** columns as wide as their headers */
	public void adjustHeader() {
		Table table = viewer.getTable();
		GC gc = new GC(table);
		for (TableColumn column : table.getColumns()) {
			column.setWidth(gc.textExtent(column.getText()).x + 20);
		}
		gc.dispose();
	}

	/** the columns share the table's width */
	public void adjustArea() {
		Table table = viewer.getTable();
		for (TableColumn column : table.getColumns()) {
			column.setWidth(table.getClientArea().width / table.getColumnCount());
		}
	}
}
