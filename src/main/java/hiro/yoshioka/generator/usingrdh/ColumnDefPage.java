package hiro.yoshioka.generator.usingrdh;

import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.util.StringUtil;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * One column of the table with its values in the wizard's sample.
 */
public class ColumnDefPage extends WizardPage {
	private final IDBColumn column;
	List list;

	public ColumnDefPage(IDBColumn column) {
		super(column.getName());
		this.column = column;
		setTitle(column.getName());
		setMessage(column.getDataTypeString() + "(" + column.getSize() + ")");
	}

	public void createControl(Composite parent) {
		list = new List(parent, SWT.BORDER | SWT.V_SCROLL);
		setControl(list);
	}

	/** Shows the column's values of the sample (reset: the sample was taken again). */
	public void refreshTable(boolean reset) {
		RDHCustomizedWizard wiz = (RDHCustomizedWizard) getWizard();
		list.removeAll();
		for (int i = 0; i < wiz.rdh.getRowCount(); i++) {
			list.add(StringUtil.nvl(wiz.rdh.getStringData(i, column.getName())));
		}
	}
}
