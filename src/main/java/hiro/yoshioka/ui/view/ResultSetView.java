package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.ui.view.internal.SimaPureViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows one result; several may be open, one for each part name.
 */
public class ResultSetView extends ViewPart implements IResultSetView {
	public static final String ID = "ResultSetViewID";
	private Composite parent;
	private SimaPureViewer viewer;

	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout());
	}

	/** sql: the statement that gave the result, shown as the tool tip; null for a saved result */
	public void setInput(ResultSetDataHolder2 rdh, String sql) {
		if (viewer != null) {
			viewer.getControl().dispose();
		}
		viewer = new SimaPureViewer(parent, false, false, true);
		viewer.setInput(rdh, false);
		setTitleToolTip(sql);
		parent.layout();
	}

	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	public void setFocus() {
		parent.setFocus();
	}
}
