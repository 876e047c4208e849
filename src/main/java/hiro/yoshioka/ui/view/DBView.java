/*
 * Shows the current connection's definitions in a tree and offers three tool bar actions. Connect
 * picks a connection from the server's list, makes it current and reads all its definitions;
 * Refresh reads them again for the current connection, narrowed to the selection; Sample opens a
 * wizard for a selected table. Each read runs as a background job, and when it completes the
 * connection's root definitions become the tree input on the UI thread, which
 * ResourceContentProvider walks through schemas, tables and columns.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.generator.usingrdh.RDHCustomizedWizard;
import hiro.yoshioka.job.DBRefreshJob;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBResource;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.sql.resource.xml.DBTableValue;
import hiro.yoshioka.wolfdbmanager.Application;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.part.ViewPart;

/**
 * The current connection's definitions as a tree: schemas, tables, columns.
 */
public class DBView extends ViewPart {
	public static final String ID = "DBViewID";
	TreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent);
		viewer.setContentProvider(new ResourceContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof IDBColumn) {
					IDBColumn c = (IDBColumn) element;
					// A column shows its name, type and size, for example ID INTEGER(10).
					return c.getName() + " " + c.getDataTypeString() + "(" + c.getSize() + ")";
				}
				// Schemas and tables show their name only.
				return ((IDBResource) element).getName();
			}
		});
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new Action("Connect") {
			public void run() {
				ElementListSelectionDialog dialog = new ElementListSelectionDialog(getSite().getShell(), new LabelProvider());
				dialog.setTitle("Connect");
				dialog.setMessage("Connection of w_config/connections.def");
				dialog.setElements(SQLServerThread.getSQLServer().getConnections().toArray());
				// Cancelling leaves the current connection unchanged.
				if (dialog.open() == Window.OK) {
					ConnectionProperties prop = (ConnectionProperties) dialog.getFirstResult();
					SQLServerThread.getSQLServer().current = prop;
					// A null selection asks for all definitions of the new connection.
					refresh(prop, null);
				}
			}
		});
		toolBar.add(new Action("Sample") {
			public void run() {
				// Only a table of the XML value type opens the wizard; any other selection does
				// nothing.
				if (getSelection() instanceof DBTableValue) {
					new WizardDialog(getSite().getShell(),
							new RDHCustomizedWizard((DBTableValue) getSelection(), SQLServerThread.getSQLServer().current)).open();
				}
			}
		});
		toolBar.add(new Action("Refresh") {
			public void run() {
				ConnectionProperties prop = SQLServerThread.getSQLServer().current;
				// Nothing happens before a connection has been chosen.
				if (prop != null) {
					refresh(prop, getSelection());
				}
			}
		});
	}

	/** The selected schema, table or column, or null. */
	Object getSelection() {
		// When several elements are selected, only the first is used.
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	/** Reads the definitions again (only the selected schema or table, where one is selected). */
	void refresh(final ConnectionProperties prop, Object selection) {
		DBRefreshJob job = new DBRefreshJob(SQLOperationType.RESOURCE_CAPTION, selection, prop);
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// done may run on the job's thread, so the tree is set through the UI thread, with
				// whatever root the connection holds at that time.
				Application.exec(() -> viewer.setInput(prop.getDBRootResource()));
			}
		});
		// A user job, so the workbench shows its progress.
		job.setUser(true);
		job.schedule();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	static class ResourceContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object input) {
			return input instanceof DBRoot ? ((DBRoot) input).getSchemas().toArray() : new Object[0];
		}

		public Object[] getChildren(Object element) {
			if (element instanceof IDBSchema) {
				return ((IDBSchema) element).getTableOrViews().toArray();
			}
			if (element instanceof IDBTable) {
				return ((IDBTable) element).getColumns().toArray();
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			// Parents are not tracked.
			return null;
		}

		public boolean hasChildren(Object element) {
			// Schemas and tables always report children, even when their lists are empty, so they
			// show an expand arrow.
			return !(element instanceof IDBColumn);
		}
	}
}
