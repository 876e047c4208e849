/*
 * Checks CopyList.ready, the summary of what an older installation folder holds, on a full folder,
 * on one with scripts only under wk, and on an empty one.
 */
package hiro.yoshioka.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyListTest {
	static void write(Path dir, String file, String text) throws Exception {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.writeString(dir.resolve(file), text);
	}

	static String ready(Path dir) {
		// CopyList is an inner class, so it is created through a page instance.
		return new ApplicationConversionPreferencePage().new CopyList(dir.toString()).ready();
	}

	@Test
	void readyListsWhatAnOlderInstallationHoldsAndNothingForAnEmptyFolder(@TempDir Path dir) throws Exception {
		Path old = dir.resolve("old");
		write(old, "history.xml", "<history/>");
		write(old, "MyProject/sql/a.sql", "SELECT 1");
		write(old, "MyProject/sql/empty.sql", "");
		write(old, "MyProject/lst/b.lst", "x");
		write(old, "workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/x.prefs", "k=v");
		// <history/> is 10 bytes. Of the two scripts only the non-empty one is counted, and each
		// part ends with a space.
		assertEquals("History[10byte] sqlList[1Files] lstList[1Files] settingList[1Files] ", ready(old));

		Path wk = dir.resolve("wk-only");
		write(wk, "wk/MyProject/sql/a.sql", "SELECT 1");
		assertEquals("sqlList[1Files] ", ready(wk));

		Files.createDirectories(dir.resolve("empty"));
		assertEquals("", ready(dir.resolve("empty")));
	}
}
