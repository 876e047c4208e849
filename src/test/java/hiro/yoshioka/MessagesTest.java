package hiro.yoshioka;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

/** Every key a Messages class reads is in its bundle. */
class MessagesTest {
	static void assertAllKeys(Class<?> messages) throws Exception {
		for (Field f : messages.getDeclaredFields()) {
			if (f.getType() == String.class && Modifier.isPublic(f.getModifiers())) {
				String value = (String) f.get(null);
				assertFalse(value == null || value.startsWith("NLS missing message"), messages.getName() + "." + f.getName());
			}
		}
	}

	@Test
	void nlsBundles() throws Exception {
		assertAllKeys(hiro.yoshioka.gef.editor.Messages.class);
	}
}
