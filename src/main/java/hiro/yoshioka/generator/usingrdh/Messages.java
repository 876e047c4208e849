/*
 * Looks up a localized string by key in the generator's message bundle.
 */
package hiro.yoshioka.generator.usingrdh;

import java.util.ResourceBundle;

public class Messages {
	public static String getString(String key) {
		return ResourceBundle.getBundle("hiro.yoshioka.generator.usingrdh.messages").getString(key);
	}
}
