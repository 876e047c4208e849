/*
 * Generates COMMENT ON statements from Excel table-definition workbooks. doWork walks
 * fExcelDefData.files, and for each regular file a MyPoi reader opens the workbook and emits one
 * block per sheet. The cell addresses held in ExcelDefData locate the table and column names. A
 * failing file is logged and a failing sheet is printed, and each is skipped, so the output covers
 * whatever succeeded.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.job.AbsBasicPoiWriter;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class CommentDDL extends AbsDDL {

	public CommentDDL(ExcelDefData excelDefData) {
		super(excelDefData);
	}

	/**
	 * Each file's block is followed by a line separator; directories are skipped.
	 */
	public String doWork() {
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < fExcelDefData.files.length; i++) {
			try {
				if(fExcelDefData.files[i].isFile()) {
					String text = createComment(fExcelDefData.files[i]);
					buf.append(text);
					buf.append(StringUtil.LINE_SEPARATOR);
				}
			} catch(Exception e) {
				fLogger.error("",e);
			}
		}
		return buf.toString();
	}

	private String createComment(File file) {
		MyPoi poi = new MyPoi(file);
		return poi.createDDL();
	}

	// doubles single quotes so the text stays inside an SQL string literal
	private static String escapeLiteral(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	class MyPoi extends AbsBasicPoiWriter{

		public MyPoi(File file) {
			super(file);
			init();
		}

		/**
		 * A sheet without a physical table name produces nothing.
		 */
		public void setName(StringBuilder buf, HSSFSheet sheet) {
			HashMap<String, String> dobleCheck = new HashMap<String, String>();
			// commnet on table
			HSSFCell cell =  getHSSFCellByA1(sheet, fExcelDefData.fLogicalTableName);
			String comment = getCellString(cell);
			cell =  getHSSFCellByA1(sheet, fExcelDefData.fPhysicalTableName);
			String tableName = getCellString(cell);
			if(tableName != null) {
				// - comment table
				buf.append(String.format("COMMENT ON TABLE %s IS '%s';", tableName, escapeLiteral(comment)));
				buf.append(StringUtil.LINE_SEPARATOR);
				// - comment column
				for(int j = 4; j <= sheet.getLastRowNum(); j++) {
					try {
						cell = getHSSFCellByA1(sheet, fExcelDefData.fPhysicalColumnName, j+1);
						String name = getCellString(cell);
						if(name.length() != 0 && dobleCheck.get(name) == null) {
							dobleCheck.put(name, name);
							cell = getHSSFCellByA1(sheet, fExcelDefData.fLogicalColumnName, j+1);
							comment = getCellString(cell);
							buf.append(String.format("COMMENT ON COLUMN %s.%s IS '%s';", tableName, name, escapeLiteral(comment)));
							buf.append(StringUtil.LINE_SEPARATOR);
						}
					} catch(NullPointerException e) {
						break;
					}
				}
			} else {
				return;
			}
		}
		public String createDDL() {
			StringBuilder buf = new StringBuilder();
			// Each sheet gets its own try, so one bad sheet does not stop the rest of the
			// workbook.
			for(int i = 0; i < fHSSFWorkbook.getNumberOfSheets(); i++) {
				try {
					setName(buf, fHSSFWorkbook.getSheetAt(i));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			return buf.toString();
		}
	}
}
