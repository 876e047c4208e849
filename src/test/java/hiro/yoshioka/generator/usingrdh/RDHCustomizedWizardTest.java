/*
 * Drives RDHCustomizedWizard against in-memory H2. An eight-row table gives a five-row sample
 * whose NAME values fill a column page, and an empty table puts the no-record message on the first
 * page. An unopened connection keeps the first page incomplete with an error until the connection
 * is opened and the page samples again.
 */
package hiro.yoshioka.generator.usingrdh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hiro.yoshioka.H2;
import hiro.yoshioka.sql.engine.GettingResourceRequest;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.xml.DBTableValue;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class RDHCustomizedWizardTest {
	static RDHCustomizedWizard open(ConnectionProperties prop, DBTableValue table) {
		RDHCustomizedWizard wizard = new RDHCustomizedWizard(table, prop);
		// create() builds the shell and the pages without opening or blocking, so the pages can be
		// inspected at once.
		new WizardDialog(new Shell(), wizard).create();
		return wizard;
	}

	@Test
	void theFirstPageSamplesFiveRecordsAndEachColumnPageShowsItsValues() throws Exception {
		// SYSTEM_RANGE(1, 8) inserts IDs 1 to 8 named n1 to n8, more rows than the five sampled.
		ConnectionProperties prop = H2.connect("sample", "CREATE TABLE T(ID INT, NAME VARCHAR(10))",
				"INSERT INTO T SELECT X, 'n' || X FROM SYSTEM_RANGE(1, 8)", "CREATE TABLE E(ID INT)");
		SQLServerThread.runNowThisRequest(new GettingResourceRequest(prop));
		RDHCustomizedWizard wizard = open(prop, (DBTableValue) H2.table(prop, "T"));
		assertEquals(5, wizard.rdh.getRowCount());
		ColumnDefPage name = (ColumnDefPage) wizard.getPages()[2];
		assertArrayEquals(new String[] { "n1", "n2", "n3", "n4", "n5" }, name.list.getItems());

		wizard = open(prop, (DBTableValue) H2.table(prop, "E"));
		assertEquals(Messages.getString("RDHCustomizedWizard.ErrorNoRecord"), wizard.getPages()[0].getErrorMessage());

		// Same URL, so the same in-memory database, but never connected; the table definition is
		// still taken from prop.
		ConnectionProperties closed = new ConnectionProperties("closed", "org.h2.Driver", "jdbc:h2:mem:sample", "sa", "");
		TableDefPage page = (TableDefPage) open(closed, (DBTableValue) H2.table(prop, "T")).getPages()[0];
		assertEquals(Messages.getString("RDHCustomizedWizard.ClosingDBConnection"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
		closed.connect();
		page.resetRdh();
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
	}
}
