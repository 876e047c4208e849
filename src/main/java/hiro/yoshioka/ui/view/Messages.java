/*
 * Returns the text for a key from this package's messages bundle.
 */
package hiro.yoshioka.ui.view;

import java.util.ResourceBundle;

public class Messages {
	public static String getString(String key) {
		return ResourceBundle.getBundle("hiro.yoshioka.ui.view.messages").getString(key);
	}
}
