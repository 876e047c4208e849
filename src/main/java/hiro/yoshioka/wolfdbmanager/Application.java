package hiro.yoshioka.wolfdbmanager;

import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.ui.editor.SQLEditor;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.ui.view.ResultSetView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The program's start, and the static helpers the parts call.
 */
public class Application implements IApplication {
	public static final String PLUGIN_ID = "hiro.yoshioka";
	private static final Log fLogger = LogFactory.getLog(Application.class);

	static IStatusLineManager statusLine;

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int rc = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			return rc == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final Display d = PlatformUI.getWorkbench().getDisplay();
		d.syncExec(new Runnable() {
			public void run() {
				if (!d.isDisposed())
					PlatformUI.getWorkbench().close();
			}
		});
	}

	/** Runs r on the UI thread: now when called there, else later. */
	public static void exec(Runnable r) {
		Display d = Display.getDefault();
		if (d.getThread() == Thread.currentThread()) {
			r.run();
		} else {
			d.asyncExec(r);
		}
	}

	public static void timer_exec(int millis, Runnable r) {
		Display.getDefault().timerExec(millis, r);
	}

	public static void setStatus(final String message) {
		exec(new Runnable() {
			public void run() {
				if (statusLine != null)
					statusLine.setMessage(message);
			}
		});
	}

	/** icon is an SWT icon style: SWT.ICON_ERROR or SWT.ICON_INFORMATION. */
	public static void openDialog(final String title, final String message, final int icon) {
		exec(new Runnable() {
			public void run() {
				int kind = icon == SWT.ICON_ERROR ? MessageDialog.ERROR : MessageDialog.INFORMATION;
				MessageDialog.open(kind, Display.getDefault().getActiveShell(), title, message, SWT.NONE);
			}
		});
	}

	public static void openErrorDialog(final Shell shell, final String title, final Throwable e) {
		exec(new Runnable() {
			public void run() {
				ErrorDialog.openError(shell, title, String.valueOf(e.getMessage()),
						new Status(IStatus.ERROR, PLUGIN_ID, e.toString(), e));
			}
		});
	}

	public static void restart() {
		PlatformUI.getWorkbench().restart();
	}

	/** The page of the active window (on the UI thread). */
	public static IWorkbenchPage getActivePage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The active editor where it is an SQL editor, else null. */
	public static SQLEditor getActiveSQLEditor() {
		IEditorPart editor = getActivePage().getActiveEditor();
		return editor instanceof SQLEditor ? (SQLEditor) editor : null;
	}

	/** Puts the text into the active SQL editor (kind 0, the only kind); the connection is the current one. */
	public static void dispatchCommand(ConnectionProperties prop, String text, int kind) {
		SQLEditor editor = getActiveSQLEditor();
		if (editor != null) {
			editor.insertText(text);
			editor.getSite().getPage().activate(editor);
		}
	}

	/** Shows a ResultSetView of that name, a new one for each name. */
	public static ResultSetView showAndCreateRstView(String name) {
		ResultSetView view = (ResultSetView) showView(ResultSetView.ID, name);
		view.setPartName(name);
		return view;
	}

	/** Shows a DiffResultSetView of that name, a new one for each name. */
	public static IViewPart showAndCreateDiffRstView(String name) {
		return showView(DiffResultSetView.ID, name);
	}

	private static IViewPart showView(String id, String name) {
		try {
			return getActivePage().showView(id, Integer.toHexString(name.hashCode()), IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			fLogger.error(name, e);
			return null;
		}
	}
}
