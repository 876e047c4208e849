/*
 * Displays a result holder in an SWT table. setInputAdjustDatum rebuilds the columns from the
 * holder's column names and supplies Row objects that hold only a row index, so each cell's text
 * is read from the holder when drawn. The nested label provider colours a cell's background by the
 * difference mark on it. The context menu is emptied each time it opens.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.sdh.diff.DiffElementType;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.util.StringUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows a result holder as a table, cells marked by a difference coloured by its kind; its
 * context menu is filled by menuAboutToShow.
 */
public class RDHTableViewer extends TableViewer implements IMenuListener {
	/**
	 * The holder the Row indexes point into; the label provider reads it, so it must be set before
	 * the table draws.
	 */
	private ResultSetDataHolder rdh;

	public RDHTableViewer(Composite parent) {
		this(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
	}

	public RDHTableViewer(Composite parent, int style) {
		super(parent, style);
		getTable().setLinesVisible(true);
		// Lets the Row array given to setInput serve directly as the table's elements.
		setContentProvider(ArrayContentProvider.getInstance());
		setLabelProvider(new RowLabelProvider());
		MenuManager menu = new MenuManager();
		// The menu is cleared before each showing, and then menuAboutToShow is called to fill it.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this);
		getTable().setMenu(menu.createContextMenu(getTable()));
	}

	public void menuAboutToShow(IMenuManager manager) {
	}

	public ResultSetDataHolder getRDH() {
		return rdh;
	}

	public int[] getSelectionIndices() {
		return getTable().getSelectionIndices();
	}

	public Row[] getDatas() {
		// Null until setInputAdjustDatum has set an input.
		return (Row[]) getInput();
	}

	/** Shows the holder, a column for each of its columns, sized to the data. */
	public void setInputAdjustDatum(ResultSetDataHolder rdh) {
		this.rdh = rdh;
		// Old columns are disposed first so that repeated calls do not add columns on top of the
		// previous ones.
		for (TableColumn column : getTable().getColumns()) {
			column.dispose();
		}
		for (String key : rdh.getKey()) {
			new TableColumn(getTable(), SWT.NONE).setText(key);
		}
		// For a holder of 3 rows this makes Row(0), Row(1) and Row(2).
		Row[] rows = new Row[rdh.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Row(i);
		}
		setInput(rows);
		// Columns are packed after setInput so that their widths fit the data as well as the
		// headers.
		for (TableColumn column : getTable().getColumns()) {
			column.pack();
		}
	}

	/** One row of the holder. */
	public class Row {
		final int index;

		Row(int index) {
			this.index = index;
		}

		public String getStringData(String column) {
			return rdh.getStringData(index, column);
		}
	}

	class RowLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {
		private StringRecordData cell(Object element, int columnIndex) {
			// The column index follows the holder's key order, because the columns were created in
			// that order.
			return rdh.getStringRecordRow(((Row) element).index)[columnIndex];
		}

		public String getColumnText(Object element, int columnIndex) {
			return StringUtil.nvl(cell(element, columnIndex).getString());
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public Color getBackground(Object element, int columnIndex) {
			StringRecordPairData pair = cell(element, columnIndex).getPair();
			// Cells with no mark, or with NO_CHANGE, fall through and get null, meaning the
			// table's default background.
			if (pair instanceof DifferenceStringData) {
				DiffElementType kind = ((DifferenceStringData) pair).fDifferenceKind;
				switch (kind) {
				case INSERT:
					return ColorConstants.lightGreen;
				case DELETE:
					return ColorConstants.orange;
				case UPDATE:
					return ColorConstants.yellow;
				default:
					break;
				}
			}
			return null;
		}

		public Color getForeground(Object element, int columnIndex) {
			return null;
		}
	}
}
