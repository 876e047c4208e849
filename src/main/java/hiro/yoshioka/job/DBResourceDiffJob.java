/*
 * Background job that compares two snapshots of database definitions column by column and shows
 * the changes. run flattens each DBRoot into rows of table name, column name, type, size and
 * comment, labelled Before and Current. It diffs the two row sets case-insensitively, matching
 * rows on the columns listed in matchKeys. When any rows were deleted, inserted or updated, the
 * result opens in a DiffResultSetView through Application.exec; otherwise nothing is shown.
 * Progress is planned as four units.
 */
package hiro.yoshioka.job;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.wolfdbmanager.Application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DBResourceDiffJob extends Job {

	// ロギング
	protected transient Log fLogger = LogFactory.getLog(getClass());
	
	DBRoot old;
	
	DBRoot current;
	
	DatabaseType db_type;
	
	public DBResourceDiffJob(DBRoot old, DBRoot current, DatabaseType db_type) {
		super("DBResource Diff Job");
		this.old =old;
		this.current =current;
		this.db_type =db_type;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus ret = Status.CANCEL_STATUS;
		try {
			// If either root is null, getSchemas below throws, the catch logs a warning and the
			// job returns CANCEL_STATUS.
			if(old != null && current != null){
				monitor.beginTask("Check db resource modify", 4);
			}
			// A one-element final array lets the Runnable below reach the holder and matches the
			// array form that setInput takes.
			final DiffToResultSetDataHolder[] holders = new DiffToResultSetDataHolder[]{new DiffToResultSetDataHolder()};
			final int[] matchKeys = new int[] {1,2};
			final String[] header = new String[]{
					"Table name",
					"Column name",
					"Type",
					"Size",
					"Comment"};
			ResultSetDataHolder2 before_rdh = new ResultSetDataHolder2(header, null, db_type);
			before_rdh.setTableNameE("Before");
			for (IDBSchema schema : old.getSchemas()) {
				// Null schemas and null tables are skipped, so they add no rows.
				if(schema != null){
					for (IDBTable table : schema.getTableOrViews()) {
						if(table != null){
							for (IDBColumn column : table.getColumns()) {
								// The size is joined with "" so that every cell is a String, like
								// the other four.
								before_rdh.addRow(new String[]{
										table.getName(), 
										column.getName(), 
										column.getDataTypeString(), 
										column.getSize()+"", 
										column.getComment()
										});
							}
						}
					}
				}
			}
			monitor.worked(1);
			ResultSetDataHolder2 new_rdh = new ResultSetDataHolder2(header, null, db_type);
			new_rdh.setTableNameE("Current");
			for (IDBSchema schema : current.getSchemas()) {
				if(schema != null){
					for (IDBTable table : schema.getTableOrViews()) {
						if(table != null){
							for (IDBColumn column : table.getColumns()) {
								new_rdh.addRow(new String[]{
										table.getName(), 
										column.getName(), 
										column.getDataTypeString(), 
										column.getSize()+"", 
										column.getComment()
										});
							}
						}
					}
				}
			}
			monitor.worked(1);
			holders[0].diffConfigure(before_rdh, new_rdh, matchKeys);
			// With case-insensitive matching, names that differ only in letter case count as the
			// same key.
			holders[0].setCase_insensitive(true);
			holders[0].diff();
			monitor.worked(1);
			// For example, 2 deleted, 1 inserted and 0 updated rows give 3, and the view is titled
			// "DB Update info (3)".
			final int total_diff = holders[0].getSumDelete()
					+ holders[0].getSumInsert()
					+ holders[0].getSumUpdate();
			if (total_diff > 0) {
				// The fourth progress unit is counted only when there are differences.
				monitor.worked(1);
				Application.exec(
						new Runnable() {
							public void run() {
								DiffResultSetView view = (DiffResultSetView) 
										Application.showAndCreateDiffRstView("DB Update info (" + total_diff + ")");
								view.setPartName("DB Update info (" + total_diff + ")");
								// Failures in the label setters are swallowed, so setInput still
								// runs.
								try {
									view.setMessage("Diff columns");
									view.setConnectionPropertiesDisplay("Before");
									view.setTargetConnectionPropertiesDisplay("Current");
								} catch (Exception e) {
								}
								view.setInput(holders, true);
								view.disableNextDiff();
							}
						});
			}
			ret = Status.OK_STATUS;
		} catch (Throwable e) {
			fLogger.warn("", e);
			ret = Status.CANCEL_STATUS;
		}
		return ret;
	}
	
	
}
