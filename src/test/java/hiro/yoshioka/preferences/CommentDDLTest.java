/*
 * Writes a two-sheet workbook with Apache POI and checks CommentDDL's output. The cover sheet,
 * which has no table name, adds nothing. The item sheet gives a table comment from B1 for the name
 * in B2, plus column comments from row 5 on, with the comment in A and the column in B. The
 * directory and the non-workbook file are skipped without failing.
 */
package hiro.yoshioka.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommentDDLTest {
	static void cell(HSSFSheet sheet, String a1, String value) {
		CellReference ref = new CellReference(a1);
		// An existing row is reused, since createRow on a taken index would replace it and lose
		// cells already set.
		HSSFRow row = sheet.getRow(ref.getRow()) == null ? sheet.createRow(ref.getRow()) : sheet.getRow(ref.getRow());
		row.createCell(ref.getCol()).setCellValue(value);
	}

	@Test
	void commentStatementsFromTableDefinitionSheets(@TempDir Path dir) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		cell(wb.createSheet("cover"), "A1", "no table name here");
		HSSFSheet sheet = wb.createSheet("item");
		cell(sheet, "B1", "Item's master");
		cell(sheet, "B2", "item");
		String[][] columns = { { "ID", "id" }, { "Name", "name" }, { "Name again", "name" }, { "Price", "price" } };
		for (int i = 0; i < columns.length; i++) {
			cell(sheet, "A" + (5 + i), columns[i][0]);
			cell(sheet, "B" + (5 + i), columns[i][1]);
		}
		File good = dir.resolve("def.xls").toFile();
		wb.write(good);
		File bad = Files.writeString(dir.resolve("bad.xls"), "not a workbook").toFile();

		String ddl = new CommentDDL(new ExcelDefData(new File[] { good, dir.toFile(), bad })).doWork();
		// Item's becomes 'Item''s' with the quote doubled. The second name row is dropped, so the
		// first comment wins, and the two empty strings make the text end in two line separators.
		assertEquals(String.join(StringUtil.LINE_SEPARATOR, "COMMENT ON TABLE item IS 'Item''s master';",
				"COMMENT ON COLUMN item.id IS 'ID';", "COMMENT ON COLUMN item.name IS 'Name';",
				"COMMENT ON COLUMN item.price IS 'Price';", "", ""), ddl);
	}
}
