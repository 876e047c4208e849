/*
 * Small string helpers: the platform line separator, a null-or-empty test, null turned into an
 * empty string, and joining a list with a separator.
 */
package hiro.yoshioka.util;

import java.util.List;

public class StringUtil {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** null to "" */
	public static String nvl(String s) {
		return s == null ? "" : s;
	}

	public static String join(List<String> list, String separator) {
		return String.join(separator, list);
	}
}
