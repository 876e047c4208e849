package hiro.yoshioka.wolfdbmanager.resource;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The workspace project MyProject and its folders sql and lst.
 */
public class ResourceMarker {
	public static final String sqlFolder = "sql";
	public static final String lstFolder = "lst";

	private static IProject project() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject("MyProject");
	}

	/** Creates the project and its folders where missing, and takes in files put there from outside. */
	public static void init() throws CoreException {
		IProject project = project();
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		for (String name : new String[] { sqlFolder, lstFolder }) {
			IFolder folder = getFolder(project, name);
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
	}

	/** The folder of the project; null: MyProject. */
	public static IFolder getFolder(IProject project, String name) {
		return (project == null ? project() : project).getFolder(name);
	}

	/** The SQL scripts' folder. */
	public static IFolder getScriptFolder() {
		return getFolder(null, sqlFolder);
	}

	/** The file of the folder, created empty where missing. */
	public static IFile createFile(IFolder folder, String name) throws CoreException {
		IFile file = folder.getFile(name);
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		}
		return file;
	}

	/** The file's place on disk. */
	public static File cnvFile(IFile file) {
		return file.getLocation().toFile();
	}
}
