/*
 * Opens a named resource relative to a given class as a buffered stream, looked up again on each
 * getStream call.
 */
package hiro.yoshioka.util;

import java.io.BufferedInputStream;

/**
 * A resource that sits beside a class.
 */
public class FileUtil {
	private final Class<?> base;
	private final String name;

	public FileUtil(Class<?> base, String name) {
		this.base = base;
		this.name = name;
	}

	public BufferedInputStream getStream() {
		return new BufferedInputStream(base.getResourceAsStream(name));
	}
}
