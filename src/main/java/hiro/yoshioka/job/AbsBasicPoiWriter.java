package hiro.yoshioka.job;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellReference;

/**
 * Reads the cells of an Excel (.xls) workbook by their A1 references.
 */
public abstract class AbsBasicPoiWriter {
	protected final File fFile;
	protected HSSFWorkbook fHSSFWorkbook;

	public AbsBasicPoiWriter(File file) {
		this.fFile = file;
	}

	/** Opens the workbook. */
	public void init() {
		try (FileInputStream in = new FileInputStream(fFile)) {
			fHSSFWorkbook = new HSSFWorkbook(in);
		} catch (IOException e) {
			throw new UncheckedIOException(fFile.toString(), e);
		}
	}

	public HSSFCell getHSSFCellByA1(HSSFSheet sheet, String a1) {
		return getHSSFCellByA1(sheet, a1, new CellReference(a1).getRow() + 1);
	}

	/** The cell of a1's column at the row (1-based); null where there is none. */
	public HSSFCell getHSSFCellByA1(HSSFSheet sheet, String a1, int row) {
		HSSFRow r = sheet.getRow(row - 1);
		return r == null ? null : r.getCell(new CellReference(a1).getCol());
	}

	/** The cell's text as Excel shows it; null for a missing cell. */
	public String getCellString(HSSFCell cell) {
		return cell == null ? null : new DataFormatter().formatCellValue(cell);
	}
}
