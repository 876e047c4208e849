package hiro.yoshioka.preferences;

import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The program's own preferences.
 */
public class PreferenceUtil {
	private static final Log fLogger = LogFactory.getLog(PreferenceUtil.class);

	private static PreferenceStore store;

	/** The store, read from the workspace's settings file of this bundle (outside the platform, the working folder's workspace). */
	public static synchronized PreferenceStore getStore() {
		if (store == null) {
			String base = Platform.isRunning() ? Platform.getInstanceLocation().getURL().getFile() : "workspace";
			File file = new File(base, ".metadata/.plugins/org.eclipse.core.runtime/.settings/" + Application.PLUGIN_ID + ".prefs");
			file.getParentFile().mkdirs();
			store = new PreferenceStore(file.getPath());
			try {
				store.load();
			} catch (IOException e) {
				// no settings yet
			}
		}
		return store;
	}

	public static String getString(String key) {
		return getStore().getString(key);
	}

	public static void setString(String key, String value) {
		getStore().setValue(key, value);
		try {
			store.save();
		} catch (IOException e) {
			fLogger.warn(key, e);
		}
	}

	public static int getInt(String key) {
		return getStore().getInt(key);
	}

	public static boolean getBoolean(String key) {
		return getStore().getBoolean(key);
	}

	/** The external jar paths, separated by the path separator. */
	public static String[] getExternalJars() {
		String jars = getString("EXTERNAL_JARS");
		return StringUtil.isEmpty(jars) ? new String[0] : jars.split(File.pathSeparator);
	}

	/** Reads one Java-serialized object; null when the file cannot be read. */
	public static Object readObject(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			fLogger.error(file, e);
			return null;
		}
	}
}
