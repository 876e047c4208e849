/*
 * Wizard page that fetches a sample of rows from one table and shows them, with a spinner for the
 * sample size. Each spinner change calls resetRdh, which runs a SELECT_ALL request capped at the
 * spinner value and stores the result in the wizard's rdh field. resetPages then loads that result
 * into this page's table viewer and refreshes each ColumnDefPage that follows. A missing or closed
 * connection, or a failed request, clears rdh and marks the page incomplete. createControl must
 * run before resetRdh or resetPages, because both read fSpinner.
 */
package hiro.yoshioka.generator.usingrdh;

import hiro.yoshioka.sdh.RDHTableViewer;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.resource.xml.DBTableValue;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

class TableDefPage extends WizardPage {

	RDHTableViewer table;
	private Spinner fSpinner;
	
	private DBTableValue tbl;

	protected TableDefPage(DBTableValue tbl) {
		super(Messages.getString("RDHCustomizedWizard.SamplingRecords")); //$NON-NLS-1$
		this.tbl = tbl;
		setTitle(Messages.getString("RDHCustomizedWizard.SamplingRecords")); //$NON-NLS-1$
		setMessage(Messages.getString("RDHCustomizedWizard.HowManyRecords")); //$NON-NLS-1$
	}

	/**
	 * Does nothing while the wizard holds no sample. With zero rows it shows the no-record error
	 * and leaves later pages alone.
	 */
	void resetPages() {
		RDHCustomizedWizard wiz = (RDHCustomizedWizard) getWizard();
		if (wiz.rdh == null) {
			return;
		}
		if (table != null) {
			table.setInputAdjustDatum(wiz.rdh);
		}
		// The spinner is enabled only while the wizard's doTableSelectFlg is set.
		fSpinner.setEnabled(wiz.doTableSelectFlg);
		if (wiz.rdh.getRowCount() != 0) {
			IWizardPage next = wiz.getNextPage(this);
			ColumnDefPage n = (ColumnDefPage) next;
			// Walks the chain of following pages, casting each to ColumnDefPage, until a page has
			// no next page.
			while (n != null) {
				n.refreshTable(true);
				n = (ColumnDefPage) n.getNextPage();
			}
		} else {
			setErrorMessage(Messages.getString("RDHCustomizedWizard.ErrorNoRecord")); //$NON-NLS-1$
		}
	}

	void resetRdh() {
		RDHCustomizedWizard wiz = (RDHCustomizedWizard) getWizard();
		// Without a live connection the old sample is dropped, so later pages cannot keep using
		// stale rows.
		if (wiz.prop == null || wiz.prop.isConnected() == false) {
			wiz.rdh = null;
			setErrorMessage(Messages
					.getString("RDHCustomizedWizard.ClosingDBConnection")); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		try {
			SQLServerThread.getSQLServer().getTransactionSQL(wiz.prop);
			TransactionRequest request = new TransactionRequest(SQLOperationType.SELECT_ALL, wiz.prop, tbl);
			// The row cap is the spinner's current value, from 1 to 100.
			request.setMaxRownum(this.fSpinner.getSelection());
			request.execute();
			wiz.rdh = request.getRdh();
			// A sample clears an earlier failure before the pages are refreshed.
			updateStatus(null);
			setPageComplete(true);
			resetPages();
		} catch (Throwable e) {
			// Any failure, including errors as well as exceptions, leaves rdh null and the page
			// incomplete, and the message wraps the cause's text between two localized strings.
			wiz.rdh = null;
			setPageComplete(false);
			setErrorMessage(Messages.getString("RDHCustomizedWizard.7") //$NON-NLS-1$
					+ e.getLocalizedMessage()
					+ Messages.getString("RDHCustomizedWizard.8")); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	public void createControl(Composite parent) {
		RDHCustomizedWizard wiz = (RDHCustomizedWizard) getWizard();
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		Label colCountLabel = new Label(c, SWT.NONE);
		colCountLabel.setText(Messages.getString("RDHCustomizedWizard.SelectionRecordsLabel")); //$NON-NLS-1$
		fSpinner = new Spinner(c, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		fSpinner.setLayoutData(gd);
		// Initial value 5, minimum 1, maximum 100, no decimal digits, step 1, page step 5.
		fSpinner.setValues(5, 1, 100, 0, 1, 5);
		// 編集完了時処理の登録
		fSpinner.addModifyListener(new ModifyListener() {
			// Each text change that parses as an integer triggers a new sample query. Text that
			// does not parse only prints a stack trace.
			public void modifyText(ModifyEvent e) {
				String text = fSpinner.getText();
				try {
					int size = Integer.parseInt(text);
					resetRdh();
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
		});
		
		

		// The viewer fills the second grid row across both columns.
		this.table = new RDHTableViewer(c);
		table.getTable().setHeaderVisible(true);

		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		table.getTable().setLayoutData(gd);
		setControl(c);
	}
	/**
	 * エラーメッセージ更新
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
	}
}
