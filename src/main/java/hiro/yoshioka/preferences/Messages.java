/*
 * Holds the localized strings of the preference pages and of the scenario-execution dialog as
 * public static fields. NLS fills them from the messages bundle when the class initializes, so the
 * first access to any field loads all of them.
 */
package hiro.yoshioka.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle whose keys fill the fields below.
	 */
	private static final String BUNDLE_NAME = "hiro.yoshioka.preferences.messages"; //$NON-NLS-1$
	/**
	 * NLS assigns each value by matching the field name to a bundle key, so renaming a field also
	 * requires renaming its key in the bundle.
	 */
	public static String ApplicationConversionPreferencePage_ApplicationConversionPreferencePage;
	public static String ApplicationConversionPreferencePage_MigrateApplication;
	public static String ApplicationConversionPreferencePage_OldVerWolfDBManagerTopDir;
	public static String ApplicationConversionPreferencePage_Dir;
	public static String ApplicationConversionPreferencePage_Conversion;
	public static String ApplicationConversionPreferencePage_SuccessfulRestartWolf;
	public static String ApplicationConversionPreferencePage_NothingConverion;
	public static String SQTExecutionDialog_Sheet;
	public static String SQTExecutionDialog_Description;
	public static String SQTExecutionDialog_Command;
	public static String SQTExecutionDialog_Parameter;
	public static String SQTExecutionDialog_Status;
	public static String SQTExecutionDialog_Result;
	public static String SQTExecutionDialog_InspectDB;
	public static String SQTExecutionDialog_InspectionBrowser;
	public static String SQTExecutionDialog_Variables;
	public static String SQTExecutionDialog_JsLog;
	public static String SQTExecutionDialog_SampleSheet;
	public static String SQTExecutionDialog_Run;
	public static String SQTExecutionDialog_Pause;
	public static String SQTExecutionDialog_Resume;
	public static String SQTExecutionDialog_RunsTitle;
	public static String SQTExecutionDialog_ErrorsCount;
	public static String SQTExecutionDialog_FailuresCount;
	public static String SQTExecutionDialog_ScenarioFileLb;
	public static String SQTExecutionDialog_FileChooserBtn;
	public static String SQTExecutionDialog_quitBrowserAtEos;
	public static String SQTExecutionDialog_quittingTheBrowserAtEndOfScenario;
	public static String SQTExecutionDialog_Exists_Error;
	static {
		// Runs once, at class initialization, before any field is read from outside.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; only the static fields are used.
	 */
	private Messages() {
	}
}
