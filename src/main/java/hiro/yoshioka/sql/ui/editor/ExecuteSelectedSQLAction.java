/*
 * Checks and runs the SQL statement given at construction over the editor's connection. The
 * statement is parsed with a parser picked by driver name; on a parse failure an error dialog is
 * shown and nothing runs. Otherwise a transaction request is built with row limit, script
 * settings, title and timeout, given a result listener, and queued on the SQL server thread.
 */
package hiro.yoshioka.sql.ui.editor;

import hiro.yoshioka.ast.sql.util.IProposalableParserUtil;
import hiro.yoshioka.ast.sql.util.ProposalParserFactory;
import hiro.yoshioka.preferences.PreferenceUtil;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.util.GeneralTableShowRequest;
import hiro.yoshioka.wolfdbmanager.Application;
import hiro.yoshioka.wolfdbmanager.ICommandIds;
import hiro.yoshioka.wolfdbmanager.resource.ResourceMarker;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * SQL実行アクション
 */
public class ExecuteSelectedSQLAction extends Action implements ICommandIds {
     
	ConnectionProperties cp;
	String sqlStatement;
	SQLEditor editor;

	public ExecuteSelectedSQLAction(SQLEditor editor,
			ConnectionProperties cp,
			String stmt) {
		this.setId("Wolf.sel.execute");
		this.setActionDefinitionId("Wolf.sel.execute");
		this.setText(Messages.getString("ExecuteSelectedSQLAction.ExecuteSelectedSql"));
		this.editor = editor;
		this.cp = cp;
		this.sqlStatement = stmt;
	}

	public void run() {
		// With no connection there is nothing to run against, so the action does nothing.
		if (cp == null)
			return;
		ProposalParserFactory factory = ProposalParserFactory.createFactory(cp.getDriverName());
		IProposalableParserUtil util = factory.createParserUtil(sqlStatement, cp.getDBRootResource());
		if (!util.parse()) {
			Application.openDialog(Messages.getString("ExecuteSelectedSQLAction.SQL_validation_Error"),
					Messages.getString("ExecuteSelectedSQLAction.SQL_validation_Error"),
					SWT.ICON_ERROR);
			return;
		}
		TransactionRequest req = util.createTransactionRequest(cp);
		req.setMaxRownum(editor.getMaxRowNum());
		req.setScription(PreferenceUtil.getExternalJars(),ResourceMarker.getScriptFolder());
		// The title comes from the currently active SQL editor, which need not be the editor
		// passed in.
		req.setPartName(Application.getActiveSQLEditor().getTitle());
		// 更新可能にするかを設定させる
		GeneralTableShowRequest tr = new GeneralTableShowRequest(req,editor.isCanUpdatableMode());
		// If the first table can't be found, fIDBTable stays unset and the request still runs.
		try{
			tr.fIDBTable =util.getFirstTable();
		}catch(Exception ex){
			// ignore.
		}
		// The listener is added before the request is queued.
		req.addListener(tr);
		// SQLタイムアウトをつける
		req.setTimeOut(PreferenceUtil.getInt("SQL_TIMEOUT_NUM"));
		SQLServerThread.putRequest(req);
	}
}
