/*
 * Preference page with one button that imports data from an older installation directory. The
 * button's handler builds a CopyList from the chosen directory. Its constructor scans for
 * history.xml, a w_config folder, non-empty files under sql and lst (in MyProject,
 * workspace/MyProject, wk/MyProject or the directory itself) and runtime settings files. ready()
 * summarizes what was found, and an empty summary shows an error. Otherwise the user confirms,
 * copy() writes everything into the running application and, on success, the application restarts.
 * fileCopy is the channel-based copy helper shared by these steps.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.util.SQLHistroyManager;
import hiro.yoshioka.wolfdbmanager.Application;
import hiro.yoshioka.wolfdbmanager.resource.ResourceMarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ApplicationConversionPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {
	protected static Log fLogger = LogFactory.getLog(ApplicationConversionPreferencePage.class);

	/**
	 * Builds a scrolled form with one titled section whose three columns hold a label, a colon
	 * label and the button. Any exception during construction is printed and null is returned, so
	 * the page then has no contents.
	 */
	@Override
	protected Control createContents(Composite parent) {
		try {
			FormToolkit toolkit = new FormToolkit(parent.getDisplay());
			ScrolledForm root = toolkit.createScrolledForm(parent);
			root.setText(Messages.ApplicationConversionPreferencePage_ApplicationConversionPreferencePage);
			root.getBody().setLayout(new GridLayout());
			Section section0 = toolkit.createSection(root.getBody(),
					Section.TITLE_BAR | Section.EXPANDED);
			section0.setText(Messages.ApplicationConversionPreferencePage_MigrateApplication);
			Composite inner0 = toolkit.createComposite(section0);
			GridLayout layout0 = new GridLayout();
			inner0.setLayout(layout0);
			// Setting numColumns after setLayout still takes effect because GridLayout reads it
			// when the composite is laid out.
			layout0.numColumns = 3;

			// if old product exists
			toolkit.createLabel(inner0, Messages.ApplicationConversionPreferencePage_OldVerWolfDBManagerTopDir);
			toolkit.createLabel(inner0, ":"); //$NON-NLS-1$
			Button btF = new Button(inner0, SWT.PUSH);
			btF.setText(Messages.ApplicationConversionPreferencePage_Dir);
			btF.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					DirectoryDialog dialog = new DirectoryDialog(e.display
							.getActiveShell());
					String path = dialog.open();
					// dialog.open() returns null when the user cancels, and then nothing happens.
					if (path != null) {
						CopyList cp = new CopyList(path);
						String ready = cp.ready();
						// An empty summary means the scan found nothing to migrate.
						if (ready.length() > 0) {
							if (MessageDialog.openConfirm(e.display
									.getActiveShell(), Messages.ApplicationConversionPreferencePage_Conversion, ready)) {
								// The restart only follows a successful copy; a failed copy has
								// already shown its own error dialog inside copy().
								if (cp.copy()) {
									Application.openDialog("Message", Messages.ApplicationConversionPreferencePage_SuccessfulRestartWolf, SWT.ICON_INFORMATION); //$NON-NLS-1$
									Application.restart();
								}
							}
						} else {
							Application.openDialog("Error", Messages.ApplicationConversionPreferencePage_NothingConverion, SWT.ICON_ERROR); //$NON-NLS-1$
						}
					}
				}
			});

			section0.setClient(inner0);
			section0.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			return root;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Copies sf to df through file channels, truncating any existing df. An IOException is logged
	 * and printed but not rethrown, and both channels are closed in finally.
	 */
	public static void fileCopy(File sf, File df) {
		FileChannel sc = null;
		FileChannel dc = null;
		try {
			sc = new FileInputStream(sf).getChannel();
			dc = new FileOutputStream(df).getChannel();
			// Requests sc.size() bytes, written from position 0 of the destination.
			dc.transferFrom(sc, 0, sc.size());
		} catch (IOException e) {
			fLogger.error("", e);
			e.printStackTrace();
		} finally {
			// Each channel is closed in its own try, so an error closing one does not stop the
			// other from closing.
			if (dc != null)
				try {
					dc.close();
				} catch (IOException e) {
				}
			if (sc != null)
				try {
					sc.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Holds the source files found in one old installation. The constructor does all the scanning,
	 * ready() reports the result and copy() writes it. The three lists take only regular files
	 * with a length above zero.
	 */
	class CopyList {
		File history;
		File w_config_dir;
		ArrayList<File> sqlList = new ArrayList<File>();
		ArrayList<File> lstList = new ArrayList<File>();
		ArrayList<File> settingList = new ArrayList<File>();

		public CopyList(String path) {
			File dir = new File(path);
			// --- history
			history = new File(dir, "history.xml"); //$NON-NLS-1$
			// A missing history.xml is stored as null, which ready() and copy() test to skip it.
			if (!history.exists()) {
				history = null;
			}
			w_config_dir = new File(dir, "w_config"); //$NON-NLS-1$
			if (w_config_dir.exists() == false) {
				w_config_dir = null;
			}

			// "MyProject/sql", "MyProject/lst"
			File myProject = new File(dir, "MyProject"); //$NON-NLS-1$
			// Search order for the project folder is dir/MyProject, then dir/workspace/MyProject,
			// or dir/wk/MyProject when workspace is absent. Example: with only dir/wk/MyProject
			// present, myProject ends there; with neither workspace nor wk, it stays
			// dir/MyProject, which does not exist, and the else branch below reads dir/sql and
			// dir/lst.
			if (myProject.exists() == false) {
				File workDir = new File(dir, "workspace"); //$NON-NLS-1$
				if (workDir.exists() == false) {
					workDir = new File(dir, "wk"); //$NON-NLS-1$
				}
				if (workDir.exists() == true) {
					myProject = new File(workDir, "MyProject"); //$NON-NLS-1$
				}
			}
			if (myProject.exists()) {
				// --- sql
				File sql = new File(myProject, "sql"); //$NON-NLS-1$
				if (sql.exists() && sql.isDirectory()) {
					// Only direct children are taken; subdirectories and zero-length files are
					// skipped.
					File[] children = sql.listFiles();
					for (int i = 0; i < children.length; i++) {
						if (children[i].isFile()
								&& children[i].length() > 0)
							sqlList.add(children[i]);
					}
				}
				// --- lst
				File lst = new File(myProject, "lst"); //$NON-NLS-1$
				if (lst.exists() && lst.isDirectory()) {
					File[] children = lst.listFiles();
					for (int i = 0; i < children.length; i++) {
						if (children[i].isFile()
								&& children[i].length() > 0)
							lstList.add(children[i]);
					}
				}
			} else {
				// --- sql
				File sql = new File(dir, "sql"); //$NON-NLS-1$
				if (sql.exists() && sql.isDirectory()) {
					File[] children = sql.listFiles();
					for (int i = 0; i < children.length; i++) {
						if (children[i].isFile() && children[i].length() > 0)
							sqlList.add(children[i]);
					}
				}

				// --- lst
				File lst = new File(dir, "lst"); //$NON-NLS-1$
				if (lst.exists() && lst.isDirectory()) {
					File[] children = lst.listFiles();
					for (int i = 0; i < children.length; i++) {
						if (children[i].isFile() && children[i].length() > 0)
							lstList.add(children[i]);
					}
				}
			}

			// --- plugin settings
			File setting = new File(dir,
					"workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings"); //$NON-NLS-1$
			if (fLogger.isTraceEnabled()) {
				fLogger.trace("setting [" + setting + "]");
				fLogger.trace("setting.exists() [" + setting.exists() + "]");
				fLogger.trace("setting.isDirectory() ["
						+ setting.isDirectory() + "]");
			}

			// Settings are read only from dir/workspace, never from wk, unlike the project lookup
			// above.
			if (setting.exists() && setting.isDirectory()) {
				File[] children = setting.listFiles();
				if (fLogger.isTraceEnabled()) {
					fLogger.trace("children.length [" + children.length + "]");
				}
				for (int i = 0; i < children.length; i++) {
					if (fLogger.isTraceEnabled()) {
						fLogger.trace(children[i] + "children[i].length() ["
								+ children[i].length() + "]");
					}
					if (children[i].isFile() && children[i].length() > 0)
						settingList.add(children[i]);
				}
			}
		}

		/**
		 * Relative targets (history.xml and the settings directory) resolve against the process
		 * working directory. fileCopy reports no failure, but any other exception skips the
		 * remaining steps, including the history reload, is shown and gives false.
		 */
		public boolean copy() {
			try {
				// --- history
				if (this.history != null) {
					fileCopy(history, new File("history.xml")); //$NON-NLS-1$
				}
				// --- connections.def
				if (w_config_dir != null) {
					// Only when connections.def exists is the config copy delegated to the SQL
					// server object, which receives the whole w_config folder rather than the
					// file.
					File f = new File(w_config_dir, "connections.def"); //$NON-NLS-1$
					if (f.exists()) {
						SQLServerThread.getSQLServer().copyConfigFrom(
								w_config_dir);
					}
				}

				// --- sqlList
				for (int i = 0; i < sqlList.size(); i++) {
					File sql = sqlList.get(i);
					// The target folder is looked up again on each iteration. createFile gives a
					// workspace resource, and cnvFile maps it to the File that fileCopy writes.
					IFolder folder = ResourceMarker.getFolder(null, ResourceMarker.sqlFolder);
					IFile file = ResourceMarker.createFile(folder, sql.getName());
					fileCopy(sql, ResourceMarker.cnvFile(file));

				}

				// --- lstList
				for (int i = 0; i < lstList.size(); i++) {
					File lst = lstList.get(i);
					IFolder folder = ResourceMarker.getFolder(null, ResourceMarker.lstFolder);
					IFile file = ResourceMarker.createFile(folder, lst.getName());
					fileCopy(lst, ResourceMarker.cnvFile(file));
				}

				File rdir;
				// --- setting
				rdir = new File(
						"workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings"); //$NON-NLS-1$
				// mkdirs creates the settings target even when settingList is empty.
				rdir.mkdirs();
				for (int i = 0; i < settingList.size(); i++) {
					File setting = settingList.get(i);
					fileCopy(setting, new File(rdir, setting.getName()));
				}
				// History is reloaded last, after history.xml has been overwritten above.
				SQLHistroyManager.getInstance().load();
				return true;
			} catch (Exception e) {
				fLogger.error("", e);
				e.printStackTrace();
				Application.openErrorDialog(null, "Error", e); //$NON-NLS-1$
				return false;
			}
		}

		/**
		 * Builds the confirmation text with one bracketed entry per non-empty category; e.g. a
		 * 2048-byte history and 3 sql files give "History[2048byte] sqlList[3Files] ". w_config is
		 * not listed, so a source holding only w_config yields an empty string and the migration
		 * is refused.
		 */
		public String ready() {
			StringBuilder buf = new StringBuilder();
			if (fLogger.isTraceEnabled())
				fLogger.trace("history=" + history); //$NON-NLS-1$
			if (history != null) {
				buf.append("History[").append(history.length()) //$NON-NLS-1$
						.append("byte] "); //$NON-NLS-1$
			}
			if (fLogger.isTraceEnabled())
				fLogger.trace("sqlList.size()=" + sqlList.size()); //$NON-NLS-1$
			if (sqlList.size() > 0) {
				buf.append("sqlList[").append(sqlList.size()).append("Files] ");
			}
			if (fLogger.isTraceEnabled())
				fLogger.trace("lstList.size()=" + lstList.size()); //$NON-NLS-1$
			if (lstList.size() > 0) {
				buf.append("lstList[").append(lstList.size()).append("Files] ");
			}
			if (fLogger.isTraceEnabled())
				fLogger.trace("settingList.size()=" + settingList.size()); //$NON-NLS-1$
			if (settingList.size() > 0) {
				buf.append("settingList[").append(settingList.size())
						.append("Files] "); //$NON-NLS-1$
			}

			return buf.toString();
		}
	}
}
