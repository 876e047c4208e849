/*
 * Names the supported browsers; parse matches names ignoring case and returns null for unknown or
 * null text.
 */
package hiro.yoshioka.selenium;

public enum TestBrowserType {
	Ie, Chrome, Firefox;

	public static TestBrowserType parse(String text) {
		for (TestBrowserType type : values()) {
			if (type.name().equalsIgnoreCase(text)) {
				return type;
			}
		}
		return null;
	}

	public boolean isChrome() {
		return Chrome.equals(this);
	}

}
