/*
 * Shows a row-level comparison of two sets of query results side by side, with left-hand tables in
 * one tab folder and right-hand tables in another. The public setInput unpacks each
 * DiffToResultSetDataHolder into a left holder, a right holder and a diff message. When any
 * deleted, inserted or updated rows are counted, it also builds filtered copies that keep only
 * changed rows. The private setInput rebuilds both folders with one tab per holder, and a checkbox
 * switches between the full and filtered arrays. createPartControl must run first, because
 * setInput uses the checkbox and both folders.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.preferences.PreferenceUtil;
import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.ui.view.internal.SimaPureViewer;
import hiro.yoshioka.vaction.SelectAndDiffExecuteAction;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DiffResultSetView extends ViewPart implements
		IResultSetView {

	protected transient Log fLogger = LogFactory.getLog(getClass());

	public final static String ID = "DiffResultSetViewID";

	private CTabFolder fFolder1;

	private CTabFolder fFolder2;

	CLabel statusLine;
	Button filterDiffBtn;

	/**
	 * 実行したSQL
	 */
	String[] fSQLStatements;

	/**
	 * 左右の行のマッチテーブル.
	 */
	int[][] fMatchingPos;

	/**
	 * 比較結果メセージの保持
	 */
	String[] diffMessages;

	/**
	 * a virtual mode flag
	 */
	boolean f_is_virtual;

	/**
	 * Chooses which pair of arrays getInput and getDrhs return; the checkbox sets it and every
	 * public setInput resets it to false.
	 */
	boolean show_only_diff_mode_flg = false;

	/**
	 * 左右の保持用オブジェクト
	 */
	private ResultSetDataHolder2[] fResultSetDataHolder1;
	private ResultSetDataHolder2[] fResultSetDataHolder2;

	/**
	 * Filtered copies of the two holder arrays, built by the public setInput only when the summed
	 * change count is positive; when it is zero they are not reassigned.
	 */
	private ResultSetDataHolder2[] fResultSetDataHolder1_only_diff;
	private ResultSetDataHolder2[] fResultSetDataHolder2_only_diff;

	/**
	 * Diff results from the last public setInput, returned unchanged by getDrhs when the filter is
	 * off.
	 */
	private DiffToResultSetDataHolder[] drhs;

	/**
	 * 左右のリストをどこかに保持する必用がある
	 */
	ArrayList<SimaPureViewer> fViewerList1 = new ArrayList<SimaPureViewer>();
	/**
	 * Right-side viewers; the active-viewer methods look one up by the right folder's selection
	 * index.
	 */
	ArrayList<SimaPureViewer> fViewerList2 = new ArrayList<SimaPureViewer>();

	private String connectionDisplayString;
	private String targetConnectionDisplayString;

	private String message = "";

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * In filter mode this serializes a deep copy of drhs and points each copy's left and right
	 * targets at the filtered holders, so the stored results keep their full data.
	 */
	public DiffToResultSetDataHolder[] getDrhs() {
		if (show_only_diff_mode_flg) {
			DiffToResultSetDataHolder[] ret = (DiffToResultSetDataHolder[]) copyObject(drhs);
			for (int i = 0; i < ret.length; i++) {
				ret[i].setLeftTarget(fResultSetDataHolder1_only_diff[i]);
				ret[i].setRightTarget(fResultSetDataHolder2_only_diff[i]);
			}
			return ret;
		} else {
			return drhs;
		}
	}

	/**
	 * Disables the toolbar action registered under SelectAndDiffExecuteAction.ID if the toolbar
	 * holds it as an action item; otherwise it does nothing.
	 */
	public void disableNextDiff() {
		IContributionItem item = getViewSite().getActionBars()
				.getToolBarManager().find(SelectAndDiffExecuteAction.ID);
		if (item instanceof ActionContributionItem) {
			((ActionContributionItem) item).getAction().setEnabled(false);
		}
	}

	/**
	 * Builds a single-column grid with no margins: a top strip holding the status label and the
	 * filter checkbox, then a horizontal sash with the two tab folders filling the rest.
	 */
	public void createPartControl(Composite parent) {
		final Composite main = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		main.setLayout(gl);

		Composite top = new Composite(main, SWT.NONE);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		top.setLayout(new FillLayout(SWT.HORIZONTAL));
		statusLine = new CLabel(top, SWT.NONE);

		// 差分のみ表示の切り替え
		filterDiffBtn = new Button(top, SWT.CHECK);
		filterDiffBtn.setText(Messages.getString("DiffResultSetView.1")); //$NON-NLS-1$

		// Toggling the checkbox rebuilds both folders from the filtered or the full arrays; it is
		// only enabled when filtered copies were built.
		filterDiffBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				show_only_diff_mode_flg = filterDiffBtn.getSelection();
				if (show_only_diff_mode_flg) {
					setInput(fResultSetDataHolder1_only_diff,
							fResultSetDataHolder2_only_diff);
				} else {
					setInput(fResultSetDataHolder1, fResultSetDataHolder2);
				}
			}
		});

		SashForm sash = new SashForm(main, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		fFolder1 = createTab(sash);
		fFolder2 = createTab(sash);

		// connect each tab folder
		fFolder1.addSelectionListener(new MySelection(fFolder1, fFolder2));
		fFolder2.addSelectionListener(new MySelection(fFolder2, fFolder1));

		// Gives the left folder 3 of 10 parts of the width and the right folder 7.
		sash.setWeights(new int[] { 3, 7 });
	}

	/**
	 * @param parent
	 * @return tab folder
	 */
	private CTabFolder createTab(Composite parent) {
		// Tabs sit at the bottom, and the selected tab gets a vertical gradient between the two
		// title-bar system colours with its stop at 70 percent.
		CTabFolder ctab = new CTabFolder(parent, SWT.BORDER);
		ctab.setSimple(false);
		ctab.setTabPosition(SWT.BOTTOM);
		ctab.setSelectionBackground(new Color[] {
				getViewSite().getShell().getDisplay().getSystemColor(
						SWT.COLOR_TITLE_BACKGROUND),
				getViewSite().getShell().getDisplay().getSystemColor(
						SWT.COLOR_TITLE_BACKGROUND_GRADIENT) },
				new int[] { 70 }, true /* vertical */);
		ctab.setSelectionForeground(getViewSite().getShell().getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));
		return ctab;
	}

	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	/**
	 * 表示結果から改めてResultsetView生成
	 * 
	 * @param folder
	 * @param holders
	 * @param viewers
	 * @param isVirtual
	 * @param isHeader
	 */
	private void resetView(CTabFolder folder, ResultSetDataHolder2[] holders,
			ArrayList<SimaPureViewer> viewers, boolean isVirtual, boolean isHeader) {

		for (int i = 0; i < holders.length; i++) {
			try {
				fLogger.debug("LOOP [" + i + "/" + holders.length + "]");
				CTabItem tabItem1 = new CTabItem(folder, SWT.NONE);
				// テーブル名でタブを作る
				String tabName = holders[i].getTableNameE();
				if (holders[i].getTableName().trim().length() > 0)
					tabName = holders[i].getTableName();
				if (tabName.length() == 0)
					tabName = "T_" + i;
				fLogger.debug(" tabName3[" + tabName + "]");
				tabItem1.setText(tabName);

				// The first flag comes from the BOOLEAN_VIEWER_SWING preference, and the virtual
				// flag is passed through from the caller.
				SimaPureViewer viewer = new SimaPureViewer(folder, PreferenceUtil
						.getBoolean("BOOLEAN_VIEWER_SWING"),
						isVirtual, true);
				viewer.setInput(holders[i], isHeader);
				tabItem1.setControl(viewer.getControl());

				// The viewer is added only after setInput and setControl succeed; any exception is
				// logged and the loop moves on to the next holder.
				viewers.add(viewer);
			} catch (Exception e) {
				fLogger.warn("", e);
			}
		}

		// すべて作成後、最初のタブを選択表示状態にする。
		if (folder.getItemCount() > 0)
			folder.setSelection(0);

	}

	/**
	 * @param drhs
	 * @param isVirtual
	 */
	public void setInput(DiffToResultSetDataHolder[] drhs, boolean isVirtual) {
		this.drhs = drhs;
		this.f_is_virtual = isVirtual;

		// Both holder arrays and the message array have one slot per diff result, so both folders
		// get the same number of tabs.
		fResultSetDataHolder1 = new ResultSetDataHolder2[drhs.length];
		fResultSetDataHolder2 = new ResultSetDataHolder2[drhs.length];
		diffMessages = new String[drhs.length];
		int total = 0;
		for (int i = 0; i < drhs.length; i++) {
			// Sums every kind of change across all tables; for example, 1 delete, 0 inserts and 2
			// updates in one table plus 0 in another gives 3.
			total += drhs[i].getSumDelete() + drhs[i].getSumInsert()
					+ drhs[i].getSumUpdate();

			fResultSetDataHolder1[i] = (ResultSetDataHolder2) drhs[i]
					.getLeftTarget();
			fResultSetDataHolder2[i] = (ResultSetDataHolder2) drhs[i]
					.getRightTarget();
			diffMessages[i] = drhs[i].getDiffInfomation();
		}
		// Every new input starts with the full, unfiltered rows shown.
		filterDiffBtn.setSelection(false);
		show_only_diff_mode_flg = false;

		if (total > 0) {
			fResultSetDataHolder1_only_diff = new ResultSetDataHolder2[fResultSetDataHolder1.length];
			fResultSetDataHolder2_only_diff = new ResultSetDataHolder2[fResultSetDataHolder2.length];
			for (int i = 0; i < fResultSetDataHolder1.length; i++) {
				fResultSetDataHolder1_only_diff[i] = createOnlyDiff(fResultSetDataHolder1[i]);
			}
			for (int i = 0; i < fResultSetDataHolder2.length; i++) {
				fResultSetDataHolder2_only_diff[i] = createOnlyDiff(fResultSetDataHolder2[i]);
			}
			filterDiffBtn.setEnabled(true);
		} else {
			filterDiffBtn.setEnabled(false);
		}
		this.setInput(fResultSetDataHolder1, fResultSetDataHolder2);
	}

	/**
	 * 差分のある行だけを残したコピーを作る
	 * 
	 * @param original
	 * @return
	 */
	public ResultSetDataHolder2 createOnlyDiff(ResultSetDataHolder2 original) {
		// Works on a serialized clone, so rows deleted here leave the original holder intact.
		ResultSetDataHolder2 ret = (ResultSetDataHolder2) copyObject(original);
		for (int j = 0; j < ret.getRowCount(); j++) {
			boolean has_diff = false;
			// Only the first getKey().length cells of each row are checked; a row is kept as soon
			// as one of them carries a DifferenceStringData pair whose kind is not no-change.
			for (int i = 0; i < ret.getKey().length; i++) {
				StringRecordData sr = ret.getStringRecordRow(j)[i];
				StringRecordPairData pair = sr.getPair();
				if (pair != null && pair instanceof DifferenceStringData) {
					DiffElementType type = ((DifferenceStringData) sr.getPair()).fDifferenceKind;
					if (!type.isNoChange()) {
						has_diff = true;
						break;
					}
				}
			}
			if (!has_diff) {
				ret.deleteRow(j);
				// Stepping j back re-examines the row that shifted into slot j; with rows A
				// (unchanged) and B (changed), A is deleted at j = 0 and B is then checked at j =
				// 0.
				j--;
			}
		}

		return ret;
	}

	/**
	 * オブジェクトクローン
	 * 
	 * @param target
	 * @return
	 */
	public static Object copyObject(Object target) {
		// Deep-copies through Java serialization, so the target and everything it references must
		// be serializable; if any step throws, the stack trace is printed and null is returned.
		ObjectOutputStream out = null;
		ObjectInputStream in = null;

		Object newObject = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bout);
			out.writeObject(target);
			out.flush();

			byte[] bytes = bout.toByteArray();
			in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			newObject = in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return newObject;
	}

	private void setInput(ResultSetDataHolder2[] leftHolders,
			ResultSetDataHolder2[] rightHolders) {

		// The old tabs and their viewers' controls are disposed and the viewer lists cleared before
		// rebuilding, so the viewer at list index i belongs to the tab at folder index i.
		for (SimaPureViewer viewer : fViewerList1) {
			viewer.getControl().dispose();
		}
		fViewerList1.clear();

		CTabItem[] items = fFolder1.getItems();

		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}

		for (SimaPureViewer viewer : fViewerList2) {
			viewer.getControl().dispose();
		}
		fViewerList2.clear();
		items = fFolder2.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}

		// Both sides use the virtual flag stored by the last public setInput and are built without
		// the header option.
		resetView(fFolder1, leftHolders, fViewerList1, f_is_virtual, false);
		resetView(fFolder2, rightHolders, fViewerList2, f_is_virtual, false);

		// Focuses the right-side viewer and shows the first diff message.
		setFocus();

	}

	/**
	 * Returns a two-element array, left holders first and right holders second, following the
	 * current filter mode.
	 */
	public ResultSetDataHolder2[][] getInput() {
		if (show_only_diff_mode_flg) {
			return new ResultSetDataHolder2[][] { fResultSetDataHolder1_only_diff,
					fResultSetDataHolder2_only_diff };
		} else {
			return new ResultSetDataHolder2[][] { fResultSetDataHolder1,
					fResultSetDataHolder2 };
		}
	}

	/**
	 * 右側のビューアにフォーカスし、比較結果を表示する
	 */
	public void setFocus() {
		// Only focuses when the selection index falls inside the right viewer list; otherwise it
		// just logs both values.
		int selIdx = fFolder2.getSelectionIndex();
		if (fViewerList2.size() > selIdx && selIdx >= 0)
			fViewerList2.get(selIdx).setFocus();
		else
			fLogger.debug("fFolder2.getSelectionIndex[" + selIdx
					+ "] fViewerList2#size[" + fViewerList2.size() + "]");
		if (diffMessages != null && diffMessages.length > 0) {
			// The status line joins the message set through setMessage with the first table's diff
			// message; the selected tab's message replaces it when tabs are switched.
			statusLine.setText(message + " :: " + diffMessages[0]);
			Application.setStatus(diffMessages[0]);
		}

	}

	/**
	 * Always returns the full right-side holders, whatever the filter mode.
	 */
	public ResultSetDataHolder2[] getResultSetDataHolders() {
		return fResultSetDataHolder2;
	}

	public void setSQLStatements(String[] strings) {
		this.fSQLStatements = strings;
	}

	public String[] getSQLStatements() {
		return fSQLStatements;
	}

	public void setMatchingPos(int[][] pos) {
		this.fMatchingPos = pos;
	}

	public int[][] getMatchingPos() {
		return fMatchingPos;
	}

	public void adjustDatum() {
		try {
			System.out.println("adjustDatum");
			// The adjust methods catch and print any failure, such as having no selected tab,
			// while selectAll lets the exception reach its caller.
			fViewerList2.get(fFolder2.getSelectionIndex()).adjustDatum();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void selectAll() {
		fViewerList2.get(fFolder2.getSelectionIndex()).selectAll();
	}

	public void adjustHeader() {
		try {
			fViewerList2.get(fFolder2.getSelectionIndex()).adjustHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void adjustArea() {
		try {
			fViewerList2.get(fFolder2.getSelectionIndex()).adjustArea();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getConnectionPropertiesDisplay() {
		return connectionDisplayString;
	}

	public void setConnectionPropertiesDisplay(String connectionDisplayString) {
		this.connectionDisplayString = connectionDisplayString;
	}
	
	public String getTargetConnectionDisplayString() {
		return targetConnectionDisplayString;
	}
	
	public void setTargetConnectionPropertiesDisplay(String displayString) {
		targetConnectionDisplayString = displayString;
	}

	/**
	 * SELECTイベント
	 */
	class MySelection extends SelectionAdapter {

		/**
		 * The folder whose selection fired the event; you is the folder that follows it.
		 */
		CTabFolder me = null;

		CTabFolder you = null;

		public MySelection(CTabFolder me, CTabFolder you) {
			this.me = me;
			this.you = you;
		}

		/**
		 * 選択されたタブを連動させる
		 */
		public void widgetSelected(SelectionEvent e) {
			try {
				// Setting the selection from code does not fire SWT selection events, so the two
				// listeners do not trigger each other.
				you.setSelection(me.getSelectionIndex());
				// Shows the diff message for the selected table only when the index is inside the
				// message array; any exception here is ignored.
				if (diffMessages != null && diffMessages.length > 0
						&& me.getSelectionIndex() < diffMessages.length) {
					statusLine.setText(message + " :: "
							+ diffMessages[me.getSelectionIndex()]);
					Application.setStatus(diffMessages[me.getSelectionIndex()]);
				}
			} catch (Exception ex) {
				// do not care.
			}
		}

	}// end of class.

}
