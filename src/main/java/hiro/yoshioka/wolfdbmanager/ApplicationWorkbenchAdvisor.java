/*
 * Wires the workbench: every window gets an ApplicationWorkbenchWindowAdvisor, and the first
 * window opens with the Perspective layout. The workspace project and its folders are prepared
 * after startup, and the workspace is saved at shutdown.
 */
package hiro.yoshioka.wolfdbmanager;

import hiro.yoshioka.wolfdbmanager.resource.ResourceMarker;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	public void postStartup() {
		try {
			// A failure is shown in a dialog with no parent shell, and startup goes on.
			ResourceMarker.init();
		} catch (CoreException e) {
			Application.openErrorDialog(null, "MyProject", e);
		}
	}

	public void postShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}
