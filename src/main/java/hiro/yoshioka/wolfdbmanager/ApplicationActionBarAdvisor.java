/*
 * Builds each workbench window's menus. makeActions fills the fields with three custom actions
 * plus the platform's quit and preferences actions, and fillMenuBar, which the platform calls
 * afterwards, places them in File, Tools and Window menus. New File creates a chosen script file
 * empty when missing and opens it. The COMMENT ON action turns chosen .xls workbooks into text for
 * Application.dispatchCommand. The scenario action opens the SQT dialog, and fillStatusLine hands
 * the window's status line to Application.
 */
package hiro.yoshioka.wolfdbmanager;

import hiro.yoshioka.preferences.CommentDDL;
import hiro.yoshioka.preferences.ExcelDefData;
import hiro.yoshioka.preferences.SQTExecutionDialog;
import hiro.yoshioka.wolfdbmanager.resource.ResourceMarker;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.ide.IDE;

/**
 * The menus: one entry for each job's start.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	private IAction newFileAction;
	private IAction commentAction;
	private IAction scenarioAction;
	private IWorkbenchAction exitAction;
	private IWorkbenchAction preferencesAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(final IWorkbenchWindow window) {
		// a new (empty) file of MyProject, opened in its editor; the platform adds Open File...
		newFileAction = new Action("&New File...") {
			public void run() {
				FileDialog dialog = new FileDialog(window.getShell(), SWT.SAVE);
				dialog.setFilterPath(ResourceMarker.getScriptFolder().getLocation().toOSString());
				// open returns the full chosen path, or null when the user cancels, and then
				// nothing happens.
				String path = dialog.open();
				if (path != null) {
					try {
						// The absolute disk path is mapped back to a workspace file, and the
						// parent cast needs that file to sit in a folder such as sql. Any failure
						// on the way lands in the catch below.
						IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(path));
						IDE.openEditor(window.getActivePage(), ResourceMarker.createFile((IFolder) file.getParent(), file.getName()));
					} catch (Exception e) {
						Application.openErrorDialog(window.getShell(), "Open File", e);
					}
				}
			}
		};
		// COMMENT ON statements of table-definition workbooks, put into the SQL editor
		commentAction = new Action("&COMMENT ON from Excel...") {
			public void run() {
				// Checked before the file dialog, so the user is not asked for workbooks whose
				// statements would have nowhere to go.
				if (Application.getActiveSQLEditor() == null) {
					Application.openDialog("COMMENT ON", "Open an SQL file first.", SWT.ICON_INFORMATION);
					return;
				}
				FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN | SWT.MULTI);
				dialog.setFilterExtensions(new String[] { "*.xls" });
				if (dialog.open() != null) {
					// getFileNames gives bare names relative to getFilterPath, so each name is
					// joined with that folder: a.xls and b.xls picked in /defs become /defs/a.xls
					// and /defs/b.xls.
					String[] names = dialog.getFileNames();
					File[] files = new File[names.length];
					for (int i = 0; i < names.length; i++) {
						files[i] = new File(dialog.getFilterPath(), names[i]);
					}
					Application.dispatchCommand(null, new CommentDDL(new ExcelDefData(files)).doWork(), 0);
				}
			}
		};
		scenarioAction = new Action("&Scenario test (SQT)...") {
			public void run() {
				new SQTExecutionDialog(window.getShell()).open();
			}
		};
		exitAction = ActionFactory.QUIT.create(window);
		// register hands the action to the advisor, which makes its key binding work and disposes
		// it with the window.
		register(exitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", "file");
		fileMenu.add(newFileAction);
		fileMenu.add(exitAction);
		MenuManager toolsMenu = new MenuManager("&Tools", "tools");
		toolsMenu.add(commentAction);
		toolsMenu.add(scenarioAction);
		MenuManager windowMenu = new MenuManager("&Window", "window");
		windowMenu.add(preferencesAction);
		menuBar.add(fileMenu);
		menuBar.add(toolsMenu);
		menuBar.add(windowMenu);
	}

	protected void fillStatusLine(IStatusLineManager statusLine) {
		Application.statusLine = statusLine;
	}
}
