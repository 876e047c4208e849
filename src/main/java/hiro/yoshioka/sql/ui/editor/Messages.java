/*
 * Returns the UI text for a key from this package's messages bundle.
 */
package hiro.yoshioka.sql.ui.editor;

import java.util.ResourceBundle;

public class Messages {
	public static String getString(String key) {
		return ResourceBundle.getBundle("hiro.yoshioka.sql.ui.editor.messages").getString(key);
	}
}
