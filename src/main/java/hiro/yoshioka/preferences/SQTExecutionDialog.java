/*
 * A non-blocking SWT/JFace dialog that loads an Excel scenario file into a ScenarioRunner, runs it
 * on a background thread, and shows each test case result in a tree and the scenario variables in
 * a table. createDialogArea restores recent scenario paths from the "scenario_file_path"
 * preference and builds the widgets. setScenarioFile and resetScenarioFile then create the runner
 * and register the dialog as its listener. Run starts runner.run() on a new Thread. The listener
 * callbacks hand Runnables to Application.exec, which refresh the counters, progress bar, tree and
 * variables and re-enable Run. Pause, Resume, Stop and Close all act through the shared runner
 * field.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.selenium.IScenarioRunnerListener;
import hiro.yoshioka.selenium.ScenarioRunner;
import hiro.yoshioka.selenium.ScenarioRunner.Counter;
import hiro.yoshioka.selenium.ScenarioRunner.TestCaseResult;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.util.Tuple.Pair;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * SQTの実行ダイアログ
 *
 */
public class SQTExecutionDialog extends Dialog implements IScenarioRunnerListener{

	private final Log fLogger = LogFactory.getLog(getClass());

	/**
	 * Result tree column titles, in the same order as the case numbers in
	 * TreeLabelProvider.getColumnText and as the widths in COLS_LEN.
	 */
	final static String[] COLS = new String[]{
		Messages.SQTExecutionDialog_Sheet,
		Messages.SQTExecutionDialog_Description,
		Messages.SQTExecutionDialog_Command,
		Messages.SQTExecutionDialog_Parameter,
		Messages.SQTExecutionDialog_Status,
		Messages.SQTExecutionDialog_Result,
		Messages.SQTExecutionDialog_InspectDB,
		Messages.SQTExecutionDialog_InspectionBrowser,
		Messages.SQTExecutionDialog_Variables,
		Messages.SQTExecutionDialog_JsLog,
	};
	/**
	 * Pixel widths matched to COLS by index. createDialogArea reads COLS_LEN[i] for every i below
	 * COLS.length, so a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	final static int[] COLS_LEN = new int[]{
		150,
		175,
		100,
		80,
		58,
		73,
		95,
		87,
		87,
		52,
	};

	Composite statusLine;
	CLabel runStatus;
	CLabel errorStatus;
	CLabel failureStatus;
	CCombo lb_file_path;
	Button btn_quit_on_end;
	TreeViewer treeViewer;
	TableViewer scenarioTableViewer;
	StyledText dbmsText;
	StyledText outputParamText;
	private CTabFolder fFolder;

	ProgressBar progbar;

	boolean doWork=true;

	/**
	 * Ids passed to createButton and compared in buttonPressed. Any id that buttonPressed does not
	 * match, EXEC_ID included, falls through to exec().
	 */
	static final int SampleSheet_ID = 40012;
	static final String SampleSheet_LABEL = Messages.SQTExecutionDialog_SampleSheet;

	static final int EXEC_ID = 40030;
	static final String EXEC_LABEL = Messages.SQTExecutionDialog_Run;

	static final int PAUSE_ID = 40036;
	static final String PAUSE_LABEL = Messages.SQTExecutionDialog_Pause;
	static final String Resume_LABEL=Messages.SQTExecutionDialog_Resume;

	static final int REPORT_HTML_ID = 40040;
	static final String REPORT_LABEL = "Report";

	/**
	 * Input of the variables table. statusChanged clears and refills this same list object, so the
	 * viewer only needs a refresh.
	 */
	private List<Pair<String,String>> scenario_variable_list=new ArrayList<Pair<String,String>>();

	private ScenarioRunner runner;

	private Thread scenario_runner_thread;

	/**
	 * Initial tree input. statusChanged replaces it with the runner's own result list and sets
	 * that as the new input.
	 */
	private List<TestCaseResult> result_list = new ArrayList<ScenarioRunner.TestCaseResult>();

	/**
	 * Scenario paths with the most recent first. Entries are restored from preferences, kept to at
	 * most five by setScenarioFile, and shown in the combo.
	 */
	private List<String> filePathList = new ArrayList<String>();

	public SQTExecutionDialog(Shell shell) {
		super(shell);
		// The given style replaces the default, so only close, title and border are set. With
		// block-on-open off, open() returns at once and the caller carries on while the dialog
		// stays up.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		setBlockOnOpen(false);
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(990, 600);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Buttons appear in call order. Close is the only one created as the default button.
		createButton(parent, SampleSheet_ID, SampleSheet_LABEL, false);
		createButton(parent, EXEC_ID, EXEC_LABEL, false);
		createButton(parent, PAUSE_ID, PAUSE_LABEL, false);
		createButton(parent, IDialogConstants.STOP_ID, IDialogConstants.STOP_LABEL, false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);

	}

	/**
	 * Also called before a new scenario is loaded and when closing. With no runner loaded it only
	 * clears the flag.
	 */
	private void stop()
	{
		doWork = false;
		if( runner!=null ){
			runner.stop();
		}
	}

	private void pause(){
		doWork = false;
		if( runner!=null ){
			// Resume passes 0 to this same method.
			runner.pause(180);
		}
	}
	private void resume(){
		doWork = false;
		if( runner!=null ){
			runner.pause(0);
			if( scenario_runner_thread!=null ){
				// Interrupting the runner thread ends any sleep or wait it is in with
				// InterruptedException, so it does not sit out the pause.
				scenario_runner_thread.interrupt();
			}
		}
	}

	/**
	 * Shows "runs of total", error and failure counts, and the progress position. With no runner,
	 * a fresh Counter and a total of 0 are shown. For example, rans 3 of 10 sets the bar to 3,
	 * against the maximum set in resetScenarioFile.
	 */
	private void resetProgresAndStatus(){
		int num_of_test_case = 0;
		Counter counter=null;
		if( runner!=null ){
			counter = runner.getCounter();
			num_of_test_case = runner.getSetting().num_of_test_case;
		}else{
			counter = new Counter();
		}

		runStatus.setText(String.format(Messages.SQTExecutionDialog_RunsTitle, counter.rans, num_of_test_case ));
		errorStatus.setText(Messages.SQTExecutionDialog_ErrorsCount + counter.errors);
		failureStatus.setText(Messages.SQTExecutionDialog_FailuresCount + counter.failures);
		progbar.setSelection(counter.rans);

		if (counter.errors > 0)
		{
			// Two delayed ChangeStatus runs, at 600 and 1500, turn the label red and put the
			// progress bar into the error state. The same pair is used for failures.
			Application.timer_exec(600, new ChangeStatus(errorStatus, SWT.ERROR));
			Application.timer_exec(1500, new ChangeStatus(errorStatus, SWT.ERROR));
		}

		if (counter.failures > 0)
		{
			Application.timer_exec(600, new ChangeStatus(failureStatus, SWT.ERROR));
			Application.timer_exec(1500, new ChangeStatus(failureStatus, SWT.ERROR));
		}
	}

	/**
	 * Runnable for Application.timer_exec. The state goes to the shared progress bar, and only the
	 * colour goes to the given label.
	 */
	private class ChangeStatus implements Runnable
	{
		int state;
		CLabel lb;

		public ChangeStatus(CLabel lb, int state)
		{
			this.state = state;
			this.lb = lb;
		}

		@Override
		public void run()
		{
			lb.setForeground(ColorConstants.red);
			progbar.setState(state);
		}
	}

	/**
	 * Starts the loaded scenario on a new thread. Without a runner nothing is started.
	 */
	private void exec()
	{
		doWork = true;

		SQLServerThread.getSQLServer();
		try {
			if( runner!=null ){
				// Run stays disabled until done() re-enables it, so two runs of the same runner
				// cannot be started at once.
				getButton(EXEC_ID).setEnabled(false);

				// The checkbox is read only here, so a change during a run counts from the next
				// run.
				runner.getSetting().quitting_the_browser_at_end_of_scenario = btn_quit_on_end.getSelection();

				Runnable thread_runner=new Runnable(){
					@Override
					public void run() {
						runner.run();
					}
				};
				scenario_runner_thread = new Thread(thread_runner);
				scenario_runner_thread.start();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any Throwable raised while starting is printed and logged and not rethrown, so the
			// dialog stays open.
			fLogger.error(e);
		}
	}

	private void refresh(){
		treeViewer.refresh();
		scenarioTableViewer.refresh();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.CLOSE_ID) {
			setReturnCode(buttonId);
			// The runner is told to stop before the dialog closes, so the background run does not
			// continue unseen.
			stop();
			close();
		}else if (buttonId == SampleSheet_ID) {
			// Copies the bundled "sample_scenario.xls" resource, looked up relative to
			// EXCELPreferencePage, into a temp file that is deleted on JVM exit, then opens it.
			File temp = null;
			FileUtil util = new FileUtil(EXCELPreferencePage.class, "sample_scenario.xls");
			try {
				if( temp == null ){
					temp = File.createTempFile("scenario_sample",".xls");
					temp.deleteOnExit();
					FileOutputStream out = new FileOutputStream(temp);
					BufferedInputStream input = util.getStream();
					byte[] buff = new byte[256];
					int len  = 0;
					// Copies 256 bytes at a time. The loop ends when read returns -1 at end of
					// stream.
					while( ( len = input.read(buff,0,256)) > 0 ){
						out.write(buff, 0, len);
					}
					out.close();
					input.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			if( temp != null ){
				// Program.launch returns false when no program is associated with the file, and
				// the fallback command line is launched instead.
				if(!Program.launch(temp.getAbsolutePath())){
					Program.launch("/usr/lib/openoffice.org/program/scalc "+ temp.getAbsolutePath()); //$NON-NLS-1$
				}
			}
		}else if (buttonId == PAUSE_ID) {
			Button button = getButton(buttonId);
			// The button's own text holds the pause state. "Pause" means running, so the click
			// pauses and shows "Resume", and the next click resumes.
			if (PAUSE_LABEL.equals(button.getText()))
			{
				button.setText(Resume_LABEL);
				pause();
			}
			else
			{
				button.setText(PAUSE_LABEL);
				resume();
			}
		}else if (buttonId == IDialogConstants.STOP_ID) {
			stop();
		}else{
			exec();
		}
	}

	class ReportHeader {
		int numOfRan;
		int failures;
		int errors;
		String successRateString;
		String totalTimeString;

		public ReportHeader() {
		}
	}

	/**
	 * Builds the scenario file row, the status line with progress bar, the result tree and a tab
	 * holding the variables table, then loads the most recent scenario if there is one.
	 */
	@Override protected Control createDialogArea(Composite parent) {

		try {
			String paths = PreferenceUtil.getString("scenario_file_path");
			if( !StringUtil.isEmpty( paths ) ){
				// Only paths that still exist on disk are kept, stored as absolute paths. Errors
				// while reading the preference are printed and the list is left as far as it got.
				for( String p : paths.split(",") ){
					if( !StringUtil.isEmpty(p)){
						File f = new File(p);
						if( f.exists() ){
							filePathList.add(f.getAbsolutePath());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Composite composite = (Composite)super.createDialogArea(parent);

		composite.setLayout(new GridLayout(1,false));

		Composite up = new Composite(composite,SWT.NONE);
		{
			up.setLayoutData( createGridData(330, GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(1,false);
			up.setLayout(layout);
		}

		{
			Composite up_scenario_file = new Composite(up,SWT.NONE);
			up_scenario_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			up_scenario_file.setLayout(new GridLayout(4,false));
			{
				CLabel lb_file_path_title = new CLabel(up_scenario_file, SWT.NONE);
				lb_file_path_title.setText(Messages.SQTExecutionDialog_ScenarioFileLb);
				lb_file_path = new CCombo(up_scenario_file,SWT.BORDER | SWT.DROP_DOWN);
				// Choosing an entry rebuilds the runner from the combo text.
				lb_file_path.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						resetScenarioFile();
					}
				});
				lb_file_path.setLayoutData(new GridData(GridData.FILL_BOTH));
			}

			{
				Button open = new Button(up_scenario_file,SWT.PUSH);
				open.setText(Messages.SQTExecutionDialog_FileChooserBtn);
				open.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
						dlg.setFilterNames(new String[] { "Microsoft Excel (*.xls)" });
						dlg.setFilterExtensions(new String[] { "*.xls", "*.*" });
						String fn = dlg.open();
						// A cancelled chooser returns null and changes nothing. Otherwise the file
						// goes to the top of the history and is loaded.
						if (fn != null) {
							setScenarioFile(fn);
							resetScenarioFile();
						}
					}
				});
			}
			{
				btn_quit_on_end = new Button(up_scenario_file,SWT.CHECK);
				btn_quit_on_end.setText(Messages.SQTExecutionDialog_quitBrowserAtEos);
				btn_quit_on_end.setToolTipText(Messages.SQTExecutionDialog_quittingTheBrowserAtEndOfScenario);
				// Defaults to quitting the browser when the scenario ends.
				btn_quit_on_end.setSelection(true);
			}

		}

		{
			Composite upup = new Composite(up,SWT.NONE);
			upup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			upup.setLayout(new FillLayout(SWT.VERTICAL));
			statusLine = new Composite(upup,SWT.BORDER);
			statusLine.setLayout(new FillLayout(SWT.HORIZONTAL));
			runStatus = new CLabel(statusLine,SWT.BORDER);
			failureStatus = new CLabel(statusLine,SWT.BORDER);
			errorStatus = new CLabel(statusLine,SWT.BORDER);

			// The maximum is set later, in resetScenarioFile, from the runner's test case count.
			progbar = new ProgressBar(upup, SWT.NONE);
			progbar.setMinimum(0);
		}

		{
			treeViewer = new TreeViewer(up,SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
			treeViewer.setAutoExpandLevel(2);
			treeViewer.setLabelProvider(new TreeLabelProvider());
			treeViewer.setContentProvider(new TreeContentProvider());
			Tree tree = treeViewer.getTree();
			tree.setLayoutData(createGridData(300, GridData.FILL_BOTH));
			tree.setHeaderVisible(true);
			tree.setLinesVisible(true);

			// One column per COLS entry, with the width at the same index.
			for( int i=0; i<COLS.length; i++ ){
				TreeColumn col1 = new TreeColumn(tree,SWT.NONE);
				col1.setText(COLS[i]);
				col1.setWidth(COLS_LEN[i]);
			}

			treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
			treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
					Object o = sel.getFirstElement();
					if( o == null ) return ;

				}
			});
			treeViewer.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
			treeViewer.setInput(result_list);
		}
		{
			fFolder = new CTabFolder(composite, SWT.BORDER);
			fFolder.setSimple(false);

			fFolder.setLayout(new FillLayout());

			fFolder.setLayoutData(createGridData(300, GridData.FILL_BOTH));

			{
				CTabItem tabItem0 = new CTabItem(fFolder, SWT.NONE);
				tabItem0.setText("Scenario variables");
				// The table's parent is the tab folder so that it can become the tab's control.
				Table generatorSettingTable = new Table(fFolder, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
				generatorSettingTable.setHeaderVisible(true);
				scenarioTableViewer = new TableViewer(generatorSettingTable);

				String[] COLUMN_HEADERS = new String[]{"Name", "Value"};
				for( int i=0; i<COLUMN_HEADERS.length; i++ ){
					String column_name=COLUMN_HEADERS[i];
					TableColumn col = new TableColumn(generatorSettingTable, SWT.NONE);
					col.setText(column_name);
					// Widths 150 for Name and 300 for Value.
					col.setWidth(150+150*i);
				}
				scenarioTableViewer.setLabelProvider(new MyLabelProvider());
				scenarioTableViewer.setContentProvider(new ArrayContentProvider());
				scenarioTableViewer.setColumnProperties(COLUMN_HEADERS);
				scenarioTableViewer.setInput(scenario_variable_list);
				scenarioTableViewer.getTable().setLinesVisible(true);
				tabItem0.setControl(generatorSettingTable);
			}
			fFolder.setSelection(0);
		}

		// Order matters here. The status is shown first with no runner. setScenarioFile(null) then
		// fills the combo from the restored list, selects its first entry and saves the list back.
		// A runner is built only when a path exists, because resetScenarioFile reads the combo
		// text.
		resetProgresAndStatus();

		refresh();

		setScenarioFile(null);

		if( filePathList.size() > 0 )
			resetScenarioFile();

		return composite;
	}

	/**
	 * Column 0 shows a Pair's left value, and any other column its right value. Elements that are
	 * not Pairs show an empty string.
	 */
	private class MyLabelProvider extends LabelProvider implements ITableLabelProvider{
		@Override
		public String getColumnText(Object element, int columnIndex){
			if( element instanceof Pair )
			{
				Pair<String, String> pair = (Pair<String, String>)element;
				if( columnIndex==0 )
				{
					return pair.getLeft();
				}
				else
				{
					return pair.getRight();
				}
			}
			return "";
		}
		@Override
		public Image getColumnImage(Object element, int columnIndex){
			return null;
		}
	}

	/**
	 * シナリオファイル（Excel）を再解析します。
	 */
	public void resetScenarioFile()
	{
		// A new ScenarioRunner is built on every call from the combo text, which replaces any
		// earlier runner and its counters; a run of the earlier one is stopped. The progress
		// maximum is set to its test case count.
		stop();
		String file_path = lb_file_path.getText();
		ScenarioRunner runner= new ScenarioRunner();
		runner.init(new File(file_path));
		this.runner = runner;
		// The runner keeps this dialog as its IScenarioRunnerListener, which is how statusChanged
		// and done reach this class.
		this.runner.setListerner(this);

		// For example, a scenario with 12 test cases gives a bar range of 0 to 12.
		progbar.setMaximum(runner.countTestCase(runner.getSetting()));

		resetProgresAndStatus();
	}

	/**
	 * Moves a non-empty path to the front, dropping any earlier copy, and refills the combo with
	 * the first entry selected. The list is trimmed to five only after the combo is filled. With
	 * five stored paths plus a new one, the combo lists six but only five are saved, comma-joined.
	 */
	private void setScenarioFile(String file_path)
	{
		lb_file_path.removeAll();

		if (!StringUtil.isEmpty(file_path))
		{
			filePathList.remove(file_path);

			filePathList.add(0,file_path);
		}

		for( int i=0; i<filePathList.size(); i++ )
		{
			lb_file_path.add(filePathList.get(i));

			if( i==0 ) lb_file_path.select(0);
		}

		while( filePathList.size() > 5 )
		{
			filePathList.remove(filePathList.size()-1);
		}

		try {
			PreferenceUtil.setString("scenario_file_path", StringUtil.join(filePathList, ","));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * heightHint and minimumHeight both get the given height. For example, 300 keeps the tree and
	 * the tab folder from shrinking below 300.
	 */
	private GridData createGridData(int height, int type) {
		GridData gd = new GridData(type);
		gd.heightHint = height;
		gd.minimumHeight=height;
		return gd;
	}


	/**
	 * インナークラス
	 *
	 */
	class TreeContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getChildren(Object parentElement) {
			return getElements(parentElement);
		}
		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if( element instanceof java.util.List ) {
				if( ((java.util.List)element).size() > 0 ){
					return true;
				}
				return false;
			}
			return false;
		}
		@Override
		public Object[] getElements(Object inputElement) {
			return ((java.util.List<?>)inputElement).toArray();
		}
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	/**
	 * インナークラス
	 *
	 */
	class TreeLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider{

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {

			if( element instanceof TestCaseResult ){
				TestCaseResult result = (TestCaseResult)element;
				String ret=null;

				switch( columnIndex )
				{
				case 0: // "シート名",
					ret = result.sheet_name;
					break;
				case 1: // "説明",
					ret = result.description;
					break;
				case 2: // "コマンド",
					ret = result.command;
					break;
				case 3: // "パラメータ",
					ret = result.parameter;
					break;
				case 4: // "ステータス",
					ret = result.status;
					break;
				case 5: // "結果",
					ret = result.result;
					break;
				case 6: // "DB検査",
					ret = result.inspection_result_of_db;
					break;
				case 7: // "ブラウザ検査",
					ret = result.inspection_result_of_browser;
					break;
				case 8: // "変数",
					ret = StringUtil.nvl(result.ctrl_variable);
					break;
				case 9: // "エラー",
					ret = result.getLog_list().size()>0? Messages.SQTExecutionDialog_Exists_Error:"";
					break;
				default:
					ret = "-";
					break;
				}
				return StringUtil.nvl(ret);
			}
			return "";
		}

		@Override
		public Color getBackground(Object element) {
			return null;
		}

		@Override
		public Color getForeground(Object element) {
			if( element instanceof TestCaseResult ){
				TestCaseResult testCase = (TestCaseResult)element;
				// Rows whose result is exactly "error" or "failure" are drawn red. Other rows use
				// the default colour.
				if( "error".equals( testCase.result ) || "failure".equals( testCase.result )){
					return ColorConstants.red;
				}else{
					return null;
				}
			}
			return null;
		}


	}

	/**
	 * Called by the runner as it progresses. The update goes through Application.exec, which
	 * refreshes counters, results and variables from the runner's current state.
	 */
	@Override
	public void statusChanged() {

		Application.exec(new Runnable(){
			@Override
			public void run() {
				resetProgresAndStatus();

				// The tree is pointed at the runner's own list each time, so rows added by the
				// runner show up after refresh.
				result_list = runner.getResult_list();
				treeViewer.setInput(result_list);
				treeViewer.refresh();

				Properties p = runner.getScenario_variable_property();
				scenario_variable_list.clear();
				// Variables are rebuilt as name/value Pairs in Properties key order, which is the
				// hash table's order and not the order of insertion.
				for( Object key : p.keySet() )
				{
					Object val = p.get(key);

					scenario_variable_list.add(new Pair(key, val));
				}
				scenarioTableViewer.refresh();
			}
		});
	}

	@Override
	public void done(File evidence_output_folder) {
		// The run is over, so another can be started.
		Application.exec(new Runnable(){
			@Override
			public void run() {
				Button exec = getButton(EXEC_ID);
				// The dialog may have been closed before this runs, so the button is touched only
				// if it is not disposed.
				if( !exec.isDisposed() ) exec.setEnabled(true);
			}
		});
		// The evidence folder is opened outside the Runnable, in the thread that called done, and
		// only if it exists.
		if( evidence_output_folder!=null && evidence_output_folder.exists() )
		{
			Program.launch(evidence_output_folder.getAbsolutePath() );
		}
	}


}
