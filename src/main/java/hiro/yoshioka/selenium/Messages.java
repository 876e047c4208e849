/*
 * Holds localized strings for the selenium package through Eclipse NLS: class initialization runs
 * initializeMessages, which reads the hiro.yoshioka.selenium.messages bundle and assigns each
 * value to the public static field whose name equals its key. Action takes its titles from the
 * Action_ fields and Macro adds Macro_EnterString to its pattern; the class is never instantiated.
 */
package hiro.yoshioka.selenium;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS looks up locale-specific variants of it before
	 * falling back to the base file.
	 */
	private static final String BUNDLE_NAME = "hiro.yoshioka.selenium.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly, including case; NLS gives fields without a
	 * key a missing-message placeholder, so renaming a field alone changes its text. The fields
	 * carry no initializers, so the values NLS assigns by reflection in the static block are not
	 * overwritten later in class initialization.
	 */
	public static String ScenarioRunner_CheckYourSettingSheetOutputPath;
	public static String ScenarioRunner_NumOf;
	public static String ScenarioRunner_ok;
	public static String ScenarioRunner_error;
	public static String ScenarioRunner_failures;
	public static String ScenarioRunner_running;
	public static String ScenarioRunner_BrowserAction;
	public static String ScenarioRunner_DatabaseAction;
	public static String ScenarioRunner_done;
	public static String ScenarioRunner_UndefinedConnectionIdAtSettingSheet;
	public static String ScenarioRunner_expected_value_is;
	public static String ScenarioRunner_InsertedRowsIsDifferentExpectedNothingInsertedRows;
	public static String ScenarioRunner_NothingInsertedrowsisdifferentexpectedexistsomeofinsertedRows;
	public static String ScenarioRunner_DeletedRowsIsDifferentExpectedNothingDeletedRows;
	public static String ScenarioRunner_NothingDeletedRowsIsDifferentExpectedExistSomeOfDeletedRows;
	public static String ScenarioRunner_UpdatedValuesAreDifferentExpectedNothingUpdateValue;
	public static String ScenarioRunner_NothingUpdatedValueIsDifferentExpectedExistSomeOfUpdatedValues;
	public static String ScenarioRunner_RequestQueryToDB;
	/**
	 * Field names such as ScenarioRunner_16 are keys and are resolved like any other.
	 */
	public static String ScenarioRunner_16;
	public static String ScenarioRunner_InspectBrowser;
	public static String ScenarioRunner_InspectDatabase;
	public static String ScenarioRunner_ExistsSelectorThenParams;
	public static String ScenarioRunner_A_is_diff_from_exp_B;
	public static String ScenarioRunner_sleep_ms;
	public static String ScenarioRunner_15;
	public static String ScenarioRunner_SetVar;
	public static String ScenarioRunner_RemoveVar;
	public static String ScenarioRunner_QuittingTheBrowser;
	public static String ScenarioRunner_waitForPageToLoad;
	public static String ScenarioRunner_BeforeAndAfterValues;
	/**
	 * Its bundle value becomes one regex alternative in Macro.P, so characters special to regular
	 * expressions in it change what the pattern matches.
	 */
	public static String Macro_EnterString;
	public static String ScenarioRunner_SelectorIsNotSpecified;
	public static String ScenarioRunner_NotExists_GOTO;
	public static String ScenarioRunner_Exists_GOTO;
	public static String ScenarioRunner_SetCookiesClearSiteUrlAtParameterCell;
	/**
	 * Action_ values are Action titles, and Action.parse compares text to them exactly, so editing
	 * a value in the bundle changes which strings parse to that Action.
	 */
	public static String Action_submit;
	public static String Action_click;
	public static String Action_back;
	public static String Action_forward;
	public static String Action_refresh;
	public static String Action_switch_to_default;
	public static String Action_switch_to_parent_frame;
	public static String Action_select_by_index;
	public static String Action_select_by_visible_text;
	public static String Action_select_by_value;
	public static String Action_clear;
	public static String Action_send_keys;
	public static String Action_get_attr;
	public static String Action_get_css;
	public static String Action_get_text;
	public static String Action_takes_screenshot;
	public static String Action_takes_all_screenshot;
	public static String Action_wait_for_invisible;
	public static String Action_switch_to;
	public static String Action_set_window_size;
	public static String Action_moveToElement;
	public static String Action_contextClick;
	public static String Action_switchToConfirmAndAccept;
	public static String Action_switchToConfirmAndDismiss;
	public static String Action_switchToErrorAndAccept;
	public static String Action_openUrl;
	public static String Action_execute_script;
	public static String Action_execute_async_script;

	public static String Action_inspect_browser;
	public static String Action_inspectDatabase;

	public static String Action_gotoNoWhenExistsSelector;
	public static String Action_gotoNoWhenNotExistsSelector;
	public static String Action_gotoNoWhenExistsMultipleSelectors;

	public static String Action_setFile;

	public static String Action_doubleClick;

	public static String Action_deleteAllCookies;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor means the class is used only through its static fields.
	 */
	private Messages() {
	}
}
