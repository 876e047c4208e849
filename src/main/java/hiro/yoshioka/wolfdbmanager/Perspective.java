/*
 * Lays out the initial page: a database view over the left quarter beside the editor area, and
 * below the editor a folder of half its height that holds the history view.
 */
package hiro.yoshioka.wolfdbmanager;

import hiro.yoshioka.ui.view.DBView;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.ui.view.HistoryView;
import hiro.yoshioka.ui.view.ResultSetView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	public static final String ID = "hiro.yoshioka.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addView(DBView.ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		IFolderLayout results = layout.createFolder("results", IPageLayout.BOTTOM, 0.5f, layout.getEditorArea());
		results.addView(HistoryView.ID);
		// The :* suffix matches any secondary id, so every result and diff view instance opens in
		// this folder.
		results.addPlaceholder(DiffResultSetView.ID + ":*");
		results.addPlaceholder(ResultSetView.ID + ":*");
	}
}
