/*
 * Runs a SELECT on H2, serializes its ResultSetDataHolder2 to a temporary .rst file and reads it
 * back with PreferenceUtil.readObject. It checks that the rows, the creation time and the
 * formatted wrap time survive.
 */
package hiro.yoshioka.rst.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hiro.yoshioka.H2;
import hiro.yoshioka.preferences.PreferenceUtil;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** What RstOpenedEditor reads: a result holder saved with Java serialization. */
class RstFileTest {
	@Test
	void aSavedResultKeepsItsRowsCreateTimeAndWrapTime() throws Exception {
		ConnectionProperties prop = H2.connect("rst", "CREATE TABLE T(ID INT)", "INSERT INTO T VALUES (1), (2)");
		TransactionRequest request = new TransactionRequest(SQLOperationType.SELECT, prop, "SELECT ID FROM T ORDER BY ID");
		// Called directly rather than queued on SQLServerThread, and its result is read right
		// after.
		request.execute();
		ResultSetDataHolder2 rdh = request.getRdh();
		File file = Files.createTempFile("result", ".rst").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(rdh);
		}
		ResultSetDataHolder2 read = (ResultSetDataHolder2) PreferenceUtil.readObject(file);
		// Rows count from 0: ORDER BY gives IDs 1 and 2, so row 1 holds 2.
		assertEquals("2 2", read.getRowCount() + " " + read.getStringData(1, "ID"));
		assertEquals(rdh.createTime, read.createTime);
		assertEquals(rdh.getFormattedWrapTime(), read.getFormattedWrapTime());
		file.delete();
	}
}
