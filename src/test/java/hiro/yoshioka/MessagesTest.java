/*
 * Checks message bundles in two ways. assertAllKeys fails on any public String field of an
 * NLS-style class that is null or carries the missing-message marker. assertAllKeysFound scans a
 * package's sources for Messages.getString calls with literal keys and requires each lookup to
 * give a non-null value.
 */
package hiro.yoshioka;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every key a Messages class reads is in its bundle. */
class MessagesTest {
	static void assertAllKeys(Class<?> messages) throws Exception {
		for (Field f : messages.getDeclaredFields()) {
			if (f.getType() == String.class && Modifier.isPublic(f.getModifiers())) {
				String value = (String) f.get(null);
				// The failure message names the field, for example
				// hiro.yoshioka.preferences.Messages.SQTExecutionDialog_Run.
				assertFalse(value == null || value.startsWith("NLS missing message"), messages.getName() + "." + f.getName());
			}
		}
	}

	/** Each Messages.getString("key") in the package's sources finds its key. */
	static void assertAllKeysFound(String pkg, Function<String, String> getString) throws Exception {
		// The path is relative to the working directory, and Files.list is not recursive, so only
		// files directly in the package folder are scanned.
		try (Stream<Path> files = Files.list(Path.of("../src/main/java", pkg.replace('.', '/'))).filter(Files::isRegularFile)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Captures a literal key: Messages.getString("RDHCustomizedWizard.ErrorNoRecord")
				// yields RDHCustomizedWizard.ErrorNoRecord, while keys built from variables are
				// not seen.
				Matcher m = Pattern.compile("Messages\\s*\\.getString\\(\"([^\"]+)\"").matcher(Files.readString(f));
				while (m.find()) {
					assertNotNull(getString.apply(m.group(1)));
				}
			}
		}
	}

	@Test
	void getStringBundles() throws Exception {
		assertAllKeysFound("hiro.yoshioka.ui.view", hiro.yoshioka.ui.view.Messages::getString);
		assertAllKeysFound("hiro.yoshioka.sql.ui.editor", hiro.yoshioka.sql.ui.editor.Messages::getString);
		assertAllKeysFound("hiro.yoshioka.generator.usingrdh", hiro.yoshioka.generator.usingrdh.Messages::getString);
	}

	@Test
	void nlsBundles() throws Exception {
		assertAllKeys(hiro.yoshioka.gef.editor.Messages.class);
		assertAllKeys(hiro.yoshioka.preferences.Messages.class);
		assertAllKeys(hiro.yoshioka.selenium.Messages.class);
	}
}
