/*
 * A preference page with four text fields for the A1 cell references of the table and column names
 * in a table-definition workbook, kept in the program's own preference store. The static block
 * sets the defaults when the class initializes, which is why reads go through get.
 */
package hiro.yoshioka.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Where the names stand in a table-definition workbook (A1 references).
 */
public class EXCELPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Preference-store keys; ExcelDefData reads its four references through these.
	 */
	static final String LOGICAL_TABLE_NAME = "EXCEL_LOGICAL_TABLE_NAME";
	static final String PHYSICAL_TABLE_NAME = "EXCEL_PHYSICAL_TABLE_NAME";
	static final String LOGICAL_COLUMN_NAME = "EXCEL_LOGICAL_COLUMN_NAME";
	static final String PHYSICAL_COLUMN_NAME = "EXCEL_PHYSICAL_COLUMN_NAME";

	static {
		// Default layout: logical table name in B1, physical in B2, column names starting at A5
		// and B5.
		PreferenceUtil.getStore().setDefault(LOGICAL_TABLE_NAME, "B1");
		PreferenceUtil.getStore().setDefault(PHYSICAL_TABLE_NAME, "B2");
		PreferenceUtil.getStore().setDefault(LOGICAL_COLUMN_NAME, "A5");
		PreferenceUtil.getStore().setDefault(PHYSICAL_COLUMN_NAME, "B5");
	}

	public EXCELPreferencePage() {
		// GRID lays each field editor out as a label and a text field in a grid.
		super(GRID);
		setPreferenceStore(PreferenceUtil.getStore());
	}

	/** The preference; read through this class, so that its defaults are set first. */
	static String get(String key) {
		return PreferenceUtil.getString(key);
	}

	protected void createFieldEditors() {
		addField(new StringFieldEditor(LOGICAL_TABLE_NAME, "Logical table name", getFieldEditorParent()));
		addField(new StringFieldEditor(PHYSICAL_TABLE_NAME, "Physical table name", getFieldEditorParent()));
		addField(new StringFieldEditor(LOGICAL_COLUMN_NAME, "Logical column name", getFieldEditorParent()));
		addField(new StringFieldEditor(PHYSICAL_COLUMN_NAME, "Physical column name", getFieldEditorParent()));
	}

	/**
	 * Nothing to initialize; the store is set in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
