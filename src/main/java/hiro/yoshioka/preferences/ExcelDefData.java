package hiro.yoshioka.preferences;

import java.io.File;

/**
 * The table-definition workbooks and where their names stand (A1 references, set in the
 * preferences; of a column name only the column counts, its rows run from row 5 down).
 */
public class ExcelDefData {
	public final File[] files;
	public final String fLogicalTableName = EXCELPreferencePage.get(EXCELPreferencePage.LOGICAL_TABLE_NAME);
	public final String fPhysicalTableName = EXCELPreferencePage.get(EXCELPreferencePage.PHYSICAL_TABLE_NAME);
	public final String fLogicalColumnName = EXCELPreferencePage.get(EXCELPreferencePage.LOGICAL_COLUMN_NAME);
	public final String fPhysicalColumnName = EXCELPreferencePage.get(EXCELPreferencePage.PHYSICAL_COLUMN_NAME);

	public ExcelDefData(File[] files) {
		this.files = files;
	}
}
