package hiro.yoshioka.preferences;

import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Platform;

/**
 * The program's own preferences, kept in the workspace's settings file of this bundle (outside
 * the platform, in the working folder's workspace).
 */
public class PreferenceUtil {
	private static final Log fLogger = LogFactory.getLog(PreferenceUtil.class);

	private static Properties props;

	private static File file() {
		String base = Platform.isRunning() ? Platform.getInstanceLocation().getURL().getFile() : "workspace";
		return new File(base, ".metadata/.plugins/org.eclipse.core.runtime/.settings/" + Application.PLUGIN_ID + ".prefs");
	}

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			try (FileInputStream in = new FileInputStream(file())) {
				props.load(in);
			} catch (Exception e) {
				// no settings yet
			}
		}
		return props;
	}

	public static String getString(String key) {
		return props().getProperty(key, "");
	}

	public static synchronized void setString(String key, String value) {
		props().setProperty(key, value);
		File f = file();
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			props.store(out, null);
		} catch (Exception e) {
			fLogger.warn(f, e);
		}
	}

	public static int getInt(String key) {
		String v = getString(key);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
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
