package hiro.yoshioka.sql.ui.editor;

import hiro.yoshioka.preferences.PreferenceUtil;
import hiro.yoshioka.sql.engine.SQLServerThread;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * The editor of .sql files; its context menu executes the selected SQL on the current connection.
 */
public class SQLEditor extends TextEditor {
	private boolean canUpdatableMode;

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		String selected = ((ITextSelection) getSelectionProvider().getSelection()).getText();
		menu.insertBefore(ITextEditorActionConstants.GROUP_UNDO,
				new ExecuteSelectedSQLAction(this, SQLServerThread.getSQLServer().current, selected));
		IAction updatable = new Action("Updatable mode", IAction.AS_CHECK_BOX) {
			public void run() {
				canUpdatableMode = isChecked();
			}
		};
		updatable.setChecked(canUpdatableMode);
		menu.insertBefore(ITextEditorActionConstants.GROUP_UNDO, updatable);
	}

	/** The most rows a result holds (preference MAX_ROW_NUM; 0: no limit). */
	public int getMaxRowNum() {
		return PreferenceUtil.getInt("MAX_ROW_NUM");
	}

	/** Whether a SELECT of one table gives a result that may be changed in the database. */
	public boolean isCanUpdatableMode() {
		return canUpdatableMode;
	}

	/** Puts the text at the caret, in place of the selection. */
	public void insertText(String text) {
		ITextSelection sel = (ITextSelection) getSelectionProvider().getSelection();
		try {
			getDocumentProvider().getDocument(getEditorInput()).replace(sel.getOffset(), sel.getLength(), text);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
