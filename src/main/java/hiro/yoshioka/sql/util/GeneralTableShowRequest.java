/*
 * When a statement finishes, this listener records it in the history, then shows any failure in an
 * error dialog. Otherwise it marks the result for update where asked, shows it in the result view
 * named by the request and refreshes the history view on the UI thread.
 */
package hiro.yoshioka.sql.util;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.RequestAdaptor;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.ui.view.HistoryView;
import hiro.yoshioka.wolfdbmanager.Application;

import org.eclipse.ui.IViewPart;

/**
 * Keeps a statement in the history and shows its result in a result view when its request is done.
 */
public class GeneralTableShowRequest extends RequestAdaptor {
	/** the table the statement reads; an updatable result may be changed in it */
	public IDBTable fIDBTable;
	private final TransactionRequest request;
	private final boolean updatable;

	public GeneralTableShowRequest(TransactionRequest request, boolean updatable) {
		this.request = request;
		this.updatable = updatable;
	}

	public void called_done(Request r, SQLOperationType operation, ConnectionProperties properties, Object result) {
		final ResultSetDataHolder2 rdh = request.getRdh();
		// The history entry is added before the failure check, so failed statements are kept too;
		// a missing result holder records time -1 and 0 rows, and a missing table records an empty
		// name.
		SQLHistroyManager.getInstance().add(new SQLHistoryData(updatable, properties.getDisplayString(), System.currentTimeMillis(),
				rdh == null ? -1 : rdh.getWrapTime(), request.getSQL(), fIDBTable == null ? "" : fIDBTable.getName(), "",
				rdh == null ? 0 : rdh.getRowCount()));
		if (r.getException() != null) {
			Application.openErrorDialog(null, "SQL error", r.getException());
			return;
		}
		// An updatable result needs both the flag and a table.
		if (updatable && fIDBTable != null) {
			rdh.setForUpdate(properties, fIDBTable);
		}
		Application.exec(() -> {
			Application.showAndCreateRstView(request.getPartName()).setInput(rdh, request.getSQL());
			IViewPart history = Application.getActivePage().findView(HistoryView.ID);
			if (history != null) {
				((HistoryView) history).resetHistory();
			}
		});
	}
}
