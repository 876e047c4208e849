/*
 * Background job that reloads the database resource definitions of one connection and reports its
 * progress. run builds a GettingResourceRequest, narrows it to a schema or table when the
 * selection is one, attaches a ResourceRefreshRequest listener and hands the request to
 * SQLServerThread.runNowThisRequest. The listener passes begin, subtask and worked events to the
 * job's progress monitor through Application.exec. When the request is done, the listener renames
 * the job with the elapsed time, reports errors or cancellation, and schedules a DBResourceDiffJob
 * that compares the root captured at construction with the reloaded one. Cancelling the job
 * cancels the request once it exists.
 */
package hiro.yoshioka.job;

import com.mongodb.util.ThreadUtil;

import hiro.yoshioka.sql.engine.GettingResourceRequest;
import hiro.yoshioka.sql.engine.GettingResourceRequest.GettingTarget;
import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.RequestAdaptor;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBResource;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.wolfdbmanager.Application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;

/**
 * DBResourceの更新を行う
 * 
 */
public class DBRefreshJob extends Job {

	// ロギング
	protected Log fLogger = LogFactory.getLog(getClass());

	GettingResourceRequest fRequest;

	Object fSelectionObject;
	
	ConnectionProperties prop;
	
	/**
	 * Captured in the constructor, before any refresh, so the later diff has an old tree to
	 * compare against.
	 */
	DBRoot before_root;
	
	/**
	 * DBResourceの更新を行う
	 * 
	 */

	public DBRefreshJob(SQLOperationType operationType, Object info, ConnectionProperties prop) {
		super("Refresh DB Definision...");
		this.fSelectionObject = info;
		this.prop =prop;
		this.before_root = prop.getDBRootResource();
	}

	@Override
	protected void canceling() {
		// canceling can arrive before run has created the request.
		if (fRequest != null) {
			fRequest.cancel();
		}
		super.canceling();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		SQLServerThread.getSQLServer().getTransactionSQL(prop);

		// Stays CANCEL_STATUS if an exception is thrown before the request is handed over.
		IStatus ret = Status.CANCEL_STATUS;
		try {
			ThreadUtil.sleep(500);
			fRequest = new GettingResourceRequest(prop);
			// A resource that is neither a schema nor a table still sets selectionResource but
			// keeps the request's default target. A selection that is not a resource leaves both
			// unset.
			if(fSelectionObject instanceof IDBResource){
				fRequest.selectionResource = (IDBResource) fSelectionObject;
				if(fSelectionObject instanceof IDBSchema){
					fRequest.targetType = GettingTarget.ONLY_SCHEMA;
				}else if(fSelectionObject instanceof IDBTable){
					fRequest.targetType = GettingTarget.ONLY_TABLE;
				}
			}
			fRequest.addListener(new ResourceRefreshRequest(monitor));
			SQLServerThread.runNowThisRequest(fRequest);

			Thread.yield();
			// Failures inside the request are not seen here; called_done reads them from
			// request.getException().
			ret = Status.OK_STATUS;
		} catch (Exception e) {
			fLogger.error("", e);
			ret = Status.CANCEL_STATUS;
		}
		return ret;
	}
	
	class ResourceRefreshRequest extends RequestAdaptor {
		IProgressMonitor fmonitor;

		public ResourceRefreshRequest(IProgressMonitor monitor) {
			this.fmonitor = monitor;
		}
		
		/**
		 * Set in called_pre and read in called_done to time the whole refresh.
		 */
		long startTime;
		
		@Override
		public void called_pre(final Request request, SQLOperationType operation) {
			Application.setStatus("Refresh DB Definitions");
			startTime = System.currentTimeMillis();
		}

		@Override
		public void beginTask(String taskName, int row) {
			try {
				// Like every callback here that touches fmonitor, this wraps the monitor call in
				// Application.exec.
				Application.exec(new Runnable() {
					public void run() {
						fmonitor.beginTask(taskName, row);
					}
				});
				// The flag is set once, by the first task whose name starts with either prefix,
				// and then stays true.
				if(doneTableTask == false && (taskName.startsWith("DatabaseMetaData#getProcedures") ||  taskName.startsWith("SELECT ALL TAB COLS"))){
					doneTableTask =true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		boolean doneTableTask;
		
		@Override
		public void called_done(final Request request, SQLOperationType operation, final ConnectionProperties properteis, Object o) {
			Application.exec(new Runnable() {
				public void run() {
					fmonitor.subTask("");
					// The ',' flag groups digits. For example, 12345 ms becomes "Refresh Done...
					// 12,345msec." in an English locale.
					String n = String.format("Refresh Done... %1$,dmsec.", System.currentTimeMillis() - startTime);
					DBRefreshJob.this.setName(n);
					Application.setStatus(n);
					// The diff runs only when both roots exist, so a refresh with no earlier root
					// skips it. A system job is kept out of the progress UI.
					if(before_root != null && properteis.getDBRootResource() != null ){
						DBResourceDiffJob diff_job = new DBResourceDiffJob(before_root, properteis.getDBRootResource(), properteis.getDatabaseType());
						diff_job.setSystem(true);
						diff_job.schedule();
					}
					// A failed request opens an error dialog whose caption shows whether it was
					// cancelled. A successful but cancelled run opens an information dialog. A
					// plain success only updates the status text.
					if (request.getException() != null) {
						if (fmonitor.isCanceled()) {
							Application.openErrorDialog(null,
									"ResourceCaption Canseled",
									request.getException());
						} else {
							Application.openErrorDialog(null,
									"ResourceCaption",
									request.getException());
						}
					} else {
						if (fmonitor.isCanceled()) {
							Application.openDialog("Information", "Resource caption canseled", SWT.ICON_INFORMATION);
						}
					}
				}
			});
		}
		
		@Override
		public void subTask(String subTaskName) {
			try {
				Application.exec(
						new Runnable() {
							public void run() {
								fmonitor.subTask(subTaskName);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void worked(int amount) {
			try {
				Application.exec(
						new Runnable() {
							public void run() {
								// Cancellation is polled here: on each progress tick, a cancelled
								// monitor cancels the request instead of advancing.
								if (fmonitor.isCanceled()) {
									fRequest.cancel();
								} else {
									fmonitor.worked(amount);
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
