package hiro.yoshioka.generator.usingrdh;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.xml.DBTableValue;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

/**
 * Samples records of a table: a page for the table, then a page for each of its columns.
 */
public class RDHCustomizedWizard extends Wizard {
	/** the sample */
	ResultSetDataHolder2 rdh;
	ConnectionProperties prop;
	/** enables the number of records */
	boolean doTableSelectFlg = true;
	private final DBTableValue table;
	private TableDefPage tableDefPage;

	public RDHCustomizedWizard(DBTableValue table, ConnectionProperties prop) {
		this.table = table;
		this.prop = prop;
		setWindowTitle(table.getName());
	}

	public void addPages() {
		tableDefPage = new TableDefPage(table);
		addPage(tableDefPage);
		for (IDBColumn column : table.getColumns()) {
			addPage(new ColumnDefPage(column));
		}
	}

	/** Takes the first sample once the pages exist. */
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		tableDefPage.resetRdh();
	}

	public boolean performFinish() {
		return true;
	}
}
