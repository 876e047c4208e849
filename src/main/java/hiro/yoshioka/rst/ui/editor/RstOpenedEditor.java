/*
 * Opens a serialized result-set file: init checks the input, shows a ResultSetView titled with the
 * file name, deserializes the file into a ResultSetDataHolder2 through PreferenceUtil.readObject
 * and hands it to that view. createPages then adds one read-only text page summarizing the holder
 * and schedules the editor to close itself. The workbench calls init before createPages, which
 * matters because createPage2 reads the rst field that init fills.
 */
package hiro.yoshioka.rst.ui.editor;

import hiro.yoshioka.preferences.PreferenceUtil;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.ui.view.ResultSetView;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;

public class RstOpenedEditor extends MultiPageEditorPart {

	private StyledText text;
	private ResultSetDataHolder2 rst;

	/**
	 * Builds the only page: three lines giving creation time, row count and formatted wrap time,
	 * each ended by StringUtil.LINE_SEPARATOR, in a non-editable StyledText with both scroll bars.
	 */
	void createPage2() {
		Composite composite = new Composite(getContainer(), SWT.NONE);
		FillLayout layout = new FillLayout();
		composite.setLayout(layout);
		text = new StyledText(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		text.setEditable(false);
		StringBuilder buf = new StringBuilder();
		buf.append("Created:").append(rst.createTime)
				.append(StringUtil.LINE_SEPARATOR);

		buf.append("Rows:").append(rst.getRowCount())
				.append(StringUtil.LINE_SEPARATOR);

		buf.append("estimatedTime:").append(rst.getFormattedWrapTime())
				.append(StringUtil.LINE_SEPARATOR);

		text.setText(buf.toString());

		int index = addPage(composite);
		setPageText(index, "rst");
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	@Override
	protected void createPages() {
		createPage2();
		// After 1500 ms the editor closes itself with save set to false, so no save prompt
		// appears; the ResultSetView opened in init is a separate part.
		Application.timer_exec(1500, new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(RstOpenedEditor.this, false);
			}
		});
	}

	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * Checks that the input is an instance of <code>IFileEditorInput</code>.
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		// Rejecting other inputs before super.init keeps the part from being initialized with
		// them.
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException(
					"Invalid Input: Must be IFileEditorInput");
		super.init(site, editorInput);
		FileEditorInput fi = (FileEditorInput) editorInput;
		File file = fi.getPath().toFile();

		ResultSetView view = Application.showAndCreateRstView(file.getName());
		rst = (ResultSetDataHolder2) PreferenceUtil.readObject(file);
		view.setInput(rst, null);
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

}
