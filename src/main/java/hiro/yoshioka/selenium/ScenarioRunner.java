/*
 * Reads an Excel scenario workbook into one flat list of steps, drives a Selenium browser through
 * them and records each step's outcome. init fills the settings and the step list and must come
 * before run. run needs a listener from setListerner, because it calls it without a null check. It
 * first snapshots every table that any inspectDatabase step names, then runs the steps in order,
 * obeying pause, stop and goto jumps. step sends each command to the browser or the database;
 * replace fills in variables that earlier getText, getAttribute or getCssValue steps stored.
 */
package hiro.yoshioka.selenium;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.selenium.IssueParamPaser.CUDType;
import hiro.yoshioka.selenium.IssueParamPaser.IssueParam;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Runs a browser scenario of an Excel workbook. Its first sheet is the setting sheet (A: key, B:
 * value; browser, evidence (the screenshots' folder, beside the workbook), connection (of
 * connections.def, for inspectDatabase), quit (the browser at the end)); each other sheet is a test
 * case: below a header row, a step a row (A description, B command, C selector, D parameter, E
 * expectation). A value is kept in the variable the parameter names; ${name} in a parameter or an
 * expectation is its value.
 */
public class ScenarioRunner {
	private static final Log fLogger = LogFactory.getLog(ScenarioRunner.class);

	/**
	 * Tallies for one run: rans counts every executed step, so a step repeated by a goto counts
	 * again, errors counts steps that threw, and failures counts inspections that did not hold.
	 * run replaces the counter at its start.
	 */
	public static class Counter {
		public int rans;
		public int errors;
		public int failures;
	}

	/**
	 * Values read from the setting sheet by init; when the sheet lacks a key, the browser stays
	 * Chrome and the browser is quit at the end.
	 */
	public static class Setting {
		public TestBrowserType browser = TestBrowserType.Chrome;
		public File evidence_output_folder;
		/** the display name of the connection for inspectDatabase */
		public String connection;
		public boolean quitting_the_browser_at_end_of_scenario = true;
		/**
		 * Set by countTestCase to the number of kept steps across all sheets, not the number of
		 * sheets.
		 */
		public int num_of_test_case;
	}

	/** One step and what came of it. */
	public static class TestCaseResult {
		public String sheet_name;
		public String description;
		public String command;
		public String parameter;
		public String status;
		/** ok, error (the step threw) or failure (an inspection did not hold) */
		public String result;
		public String inspection_result_of_db;
		public String inspection_result_of_browser;
		public String ctrl_variable;
		/**
		 * One-based sheet row; goto parameters and screenshot file names refer to this number.
		 */
		int row;
		String selector;
		String expectation;
		/**
		 * Holds the failure text, exception text or alert text that run and step add for this
		 * step.
		 */
		private final List<String> log_list = new ArrayList<String>();

		public List<String> getLog_list() {
			return log_list;
		}
	}

	private final Setting setting = new Setting();
	private Counter counter = new Counter();
	private final List<TestCaseResult> result_list = new ArrayList<TestCaseResult>();
	/**
	 * Variables written by setVariable and read by replace; they persist across steps, sheets and
	 * repeated runs.
	 */
	private final Properties scenario_variable_property = new Properties();
	/**
	 * Last SELECT * result for each trimmed table name. It is the baseline that inspectDatabase
	 * diffs against and then replaces.
	 */
	private final Map<String, ResultSetDataHolder2> snapshots = new HashMap<String, ResultSetDataHolder2>();
	private IScenarioRunnerListener listener;
	private WebDriver driver;
	/**
	 * Written by stop and pause from another thread and polled by run, hence volatile.
	 */
	private volatile boolean stopped;
	private volatile long pausedUntil;
	/**
	 * Row number, as text, that the current goto step asks to jump to; run clears it before each
	 * step.
	 */
	private String gotoRow;

	/** Reads the scenario workbook. */
	public void init(File file) {
		// DataFormatter turns each cell into its displayed text, and a missing cell into an empty
		// string, so later checks compare plain strings.
		DataFormatter formatter = new DataFormatter();
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
			// Folder name used when the sheet has no evidence row.
			String evidence = "evidence";
			for (Row row : wb.getSheetAt(0)) {
				String value = formatter.formatCellValue(row.getCell(1));
				// Keys match without regard to case, and unknown keys are ignored.
				switch (formatter.formatCellValue(row.getCell(0)).toLowerCase()) {
				case "browser":
					setting.browser = TestBrowserType.parse(value);
					break;
				case "evidence":
					evidence = value;
					break;
				case "connection":
					setting.connection = value;
					break;
				case "quit":
					// Any value other than true, in any case, turns quitting off.
					setting.quitting_the_browser_at_end_of_scenario = Boolean.parseBoolean(value);
					break;
				default:
					break;
				}
			}
			File folder = new File(evidence);
			// A relative folder is resolved against the workbook's folder, not the working
			// directory: for /x/s.xls and evidence ev the folder is /x/ev.
			setting.evidence_output_folder = folder.isAbsolute() ? folder : new File(file.getAbsoluteFile().getParentFile(), evidence);
			// Sheets from index 1 on are test cases, and their steps are appended in sheet order
			// into one list.
			for (int i = 1; i < wb.getNumberOfSheets(); i++) {
				Sheet sheet = wb.getSheetAt(i);
				for (Row row : sheet) {
					TestCaseResult r = new TestCaseResult();
					r.sheet_name = sheet.getSheetName();
					r.row = row.getRowNum() + 1;
					r.description = formatter.formatCellValue(row.getCell(0));
					r.command = formatter.formatCellValue(row.getCell(1));
					r.selector = formatter.formatCellValue(row.getCell(2));
					r.parameter = formatter.formatCellValue(row.getCell(3));
					r.expectation = formatter.formatCellValue(row.getCell(4));
					// Row 0 is the header, and rows with an empty command are skipped; kept rows
					// keep their real sheet row number.
					if (row.getRowNum() > 0 && !r.command.isEmpty()) {
						result_list.add(r);
					}
				}
			}
		} catch (Exception e) {
			// Steps read before the exception stay in the list, and the error is only logged.
			fLogger.error(file, e);
		}
		countTestCase(setting);
	}

	public int countTestCase(Setting setting) {
		setting.num_of_test_case = result_list.size();
		return setting.num_of_test_case;
	}

	/** Runs the steps in turn; the listener hears each step and the end. */
	public void run() {
		stopped = false;
		counter = new Counter();
		try {
			// Pre-pass so that the first inspection of a table compares against its state before
			// any step ran; parameters are replaced with the variables as they stand now.
			for (TestCaseResult r : result_list) {
				if (Action.inspectDatabase.equals(Action.parse(r.command))) {
					for (String table : replace(r.parameter).split(",")) {
						try {
							// A failed snapshot leaves that table without a baseline; the later
							// inspection step still runs and reports its own result.
							snapshots.put(table.trim(), select(table.trim()));
						} catch (Exception e) {
							// the inspection's own step reports it
							fLogger.warn(table, e);
						}
					}
				}
			}
			// stop is checked only between steps, so the current step always finishes.
			for (int i = 0; i < result_list.size() && !stopped; i++) {
				// Polls the pause deadline every 100 ms; stop also ends the wait.
				while (System.currentTimeMillis() < pausedUntil && !stopped) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// resumed
					}
				}
				TestCaseResult r = result_list.get(i);
				r.status = Messages.ScenarioRunner_running;
				listener.statusChanged();
				// Cleared so that only a goto fired by this step can move the loop.
				gotoRow = null;
				try {
					String failure = step(r);
					// A returned message marks a failure (an inspection did not hold); an
					// exception below marks an error instead.
					r.result = failure == null ? "ok" : "failure";
					if (failure != null) {
						r.getLog_list().add(failure);
						counter.failures++;
					}
				} catch (Exception e) {
					fLogger.warn(r.command, e);
					r.result = "error";
					r.getLog_list().add(e.toString());
					counter.errors++;
				}
				// Counted for ok, failure and error steps alike.
				counter.rans++;
				r.status = Messages.ScenarioRunner_done;
				listener.statusChanged();
				// Looks for the goto row only within the current sheet, matching the row number as
				// text. Setting i to j - 1 lets the loop's i++ land on j: goto "12" with that row
				// at index 5 gives i = 4, then 5. When no row matches, the run goes on with the
				// next step. A jump to an earlier row repeats steps until a goto stops firing or
				// stop is called.
				for (int j = 0; gotoRow != null && j < result_list.size(); j++) {
					if (result_list.get(j).sheet_name.equals(r.sheet_name) && String.valueOf(result_list.get(j).row).equals(gotoRow)) {
						i = j - 1;
					}
				}
			}
		} finally {
			// Runs even when a step or the listener throws, so the browser is still quit when
			// asked and the listener always hears done.
			if (driver != null && setting.quitting_the_browser_at_end_of_scenario) {
				driver.quit();
				driver = null;
			}
			listener.done(setting.evidence_output_folder);
		}
	}

	/** Does one step; returns why an inspection did not hold, or null. */
	private String step(TestCaseResult r) throws Exception {
		Action action = Action.parse(r.command);
		// Both texts are replaced before the command is checked; an unknown command throws and
		// counts as an error.
		String param = replace(r.parameter);
		String expected = replace(r.expectation);
		if (action == null) {
			throw new IllegalArgumentException(r.command);
		}
		switch (action) {
		case openUrl:
			driver().get(param);
			break;
		case back:
			driver().navigate().back();
			break;
		case forward:
			driver().navigate().forward();
			break;
		case refresh:
			driver().navigate().refresh();
			break;
		case execute_script:
			((JavascriptExecutor) driver()).executeScript(param);
			break;
		case execute_async_script:
			((JavascriptExecutor) driver()).executeAsyncScript(param);
			break;
		case clear:
			element(r).clear();
			break;
		case click:
			element(r).click();
			break;
		case doubleClick:
			new Actions(driver()).doubleClick(element(r)).perform();
			break;
		case moveToElement:
			new Actions(driver()).moveToElement(element(r)).perform();
			break;
		case contextClick:
			new Actions(driver()).contextClick(element(r)).perform();
			break;
		case selectByIndex:
			// The parameter is Select's zero-based option index; text that is not a number throws
			// NumberFormatException.
			new Select(element(r)).selectByIndex(Integer.parseInt(param));
			break;
		case selectByVisibleText:
			new Select(element(r)).selectByVisibleText(param);
			break;
		case selectByValue:
			new Select(element(r)).selectByValue(param);
			break;
		case getAttribute:
			// The parameter is both the attribute name and the variable name: getAttribute with
			// href stores the value as ${href}.
			setVariable(r, param, element(r).getDomAttribute(param));
			break;
		case getCssValue:
			setVariable(r, param, element(r).getCssValue(param));
			break;
		case getText:
			// For getText the parameter only names the variable.
			setVariable(r, param, element(r).getText());
			break;
		case submit:
			element(r).submit();
			break;
		case sendKeys:
			element(r).sendKeys(param);
			break;
		case setFile:
			// A relative path is resolved against the process's working directory, not the
			// workbook's folder.
			element(r).sendKeys(new File(param).getAbsolutePath());
			break;
		case takesScreenshot:
			screenshot(r);
			break;
		case takesAllScreenshot:
			// the window made as large as the page plus the browser's own frame, for the time of the screenshot
			Dimension size = driver().manage().window().getSize();
			// The driver field is set here because driver() ran on the line above; the script
			// returns two numbers, hence the Number casts.
			Object[] page = ((List<?>) ((JavascriptExecutor) driver).executeScript("return [document.documentElement.scrollWidth + outerWidth - innerWidth,"
					+ " document.documentElement.scrollHeight + outerHeight - innerHeight]")).toArray();
			driver.manage().window().setSize(new Dimension(((Number) page[0]).intValue(), ((Number) page[1]).intValue()));
			screenshot(r);
			// Restores the size read before the enlargement.
			driver.manage().window().setSize(size);
			break;
		case waitForInvisible:
			// Waits 10 seconds when the parameter is empty; it locates by selector rather than
			// element, so a missing element is the awaited state, not an error.
			new WebDriverWait(driver(), Duration.ofSeconds(param.isEmpty() ? 10 : Long.parseLong(param)))
					.until(ExpectedConditions.invisibilityOfElementLocated(by(r.selector)));
			break;
		case switchTo:
			driver().switchTo().frame(element(r));
			break;
		case switchToConfirmAndAccept:
			driver().switchTo().alert().accept();
			break;
		case switchToConfirmAndDismiss:
			driver().switchTo().alert().dismiss();
			break;
		case switchToErrorAndAccept:
			Alert alert = driver().switchTo().alert();
			// The alert text is logged, but the step still ends as ok.
			r.getLog_list().add(alert.getText());
			alert.accept();
			break;
		case switchToParentFrame:
			driver().switchTo().parentFrame();
			break;
		case switchToDefaultContent:
			driver().switchTo().defaultContent();
			break;
		case setWindowSize:
			// A parameter such as 1280x800 gives width 1280 and height 800; one without an x
			// throws and the step becomes an error.
			String[] wh = param.split("x");
			driver().manage().window().setSize(new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())));
			break;
		case inspectBrowser:
			WebElement e = element(r);
			// Input fields usually have empty text, so their value property is compared instead: a
			// text box holding abc gives abc. The comparison is exact, with no trimming.
			String actual = e.getText().isEmpty() && e.getDomProperty("value") != null ? e.getDomProperty("value") : e.getText();
			r.inspection_result_of_browser = actual;
			return actual.equals(expected) ? null : String.format(Messages.ScenarioRunner_A_is_diff_from_exp_B, actual, expected);
		case inspectDatabase:
			return inspectDatabase(r, param, expected);
		case gotoNoWhenExistsSelector:
		case gotoNoWhenNotExistsSelector:
			// One branch serves both actions: the jump happens when the element's existence equals
			// whether this is the exists variant.
			if (exists(r.selector) == (action == Action.gotoNoWhenExistsSelector)) {
				gotoRow = param;
			}
			break;
		case gotoNoWhenExistsMultipleSelectors:
			boolean all = true;
			// The jump needs every comma-separated selector to match at least one element.
			for (String selector : r.selector.split(",")) {
				all &= exists(selector.trim());
			}
			if (all) {
				gotoRow = param;
			}
			break;
		case deleteAllCookies:
			// Selenium deletes cookies only for the current page's domain, so a page on the site
			// must be opened first.
			if (param.isEmpty()) {
				throw new IllegalArgumentException(Messages.ScenarioRunner_SetCookiesClearSiteUrlAtParameterCell);
			}
			driver().get(param);
			driver.manage().deleteAllCookies();
			break;
		}
		return null;
	}

	/**
	 * Compares the rows of the tables (rows matched on their first column) with those taken at the
	 * start or at the last inspection, and checks the inserted, updated and deleted counts.
	 */
	private String inspectDatabase(TestCaseResult r, String tables, String expected) throws Exception {
		// Indexed by CUDType ordinal, and the rows of messages below use the same indexes.
		int[] counts = new int[3];
		for (String table : tables.split(",")) {
			ResultSetDataHolder2 after = select(table.trim());
			DiffToResultSetDataHolder diff = new DiffToResultSetDataHolder();
			// put stores the new rows and returns the previous snapshot in one call, so the next
			// inspection diffs against the rows read now.
			diff.diffConfigure(snapshots.put(table.trim(), after), after, new int[] { 1 });
			diff.diff();
			// Counts add up across tables: one insert into each of two tables gives 2.
			counts[CUDType.Create.ordinal()] += diff.getSumInsert();
			counts[CUDType.Update.ordinal()] += diff.getSumUpdate();
			counts[CUDType.Delete.ordinal()] += diff.getSumDelete();
		}
		r.inspection_result_of_db = String.format("c=%d u=%d d=%d", counts[0], counts[1], counts[2]);
		String[][] messages = {
				{ Messages.ScenarioRunner_InsertedRowsIsDifferentExpectedNothingInsertedRows,
						Messages.ScenarioRunner_NothingInsertedrowsisdifferentexpectedexistsomeofinsertedRows },
				{ Messages.ScenarioRunner_UpdatedValuesAreDifferentExpectedNothingUpdateValue,
						Messages.ScenarioRunner_NothingUpdatedValueIsDifferentExpectedExistSomeOfUpdatedValues },
				{ Messages.ScenarioRunner_DeletedRowsIsDifferentExpectedNothingDeletedRows,
						Messages.ScenarioRunner_NothingDeletedRowsIsDifferentExpectedExistSomeOfDeletedRows } };
		StringBuilder failures = new StringBuilder();
		// Checks each parsed expectation against its count. The message row is chosen by the
		// change type and its column by whether any such change happened: an unexpected insert
		// takes index 0, a missing one index 1.
		for (IssueParam p : IssueParamPaser.parse(expected).values()) {
			int actual = counts[p.getCud_type().ordinal()];
			if (!p.getComparator().compare(actual, p.getExpected_value())) {
				failures.append(messages[p.getCud_type().ordinal()][actual > 0 ? 0 : 1])
						.append(String.format(Messages.ScenarioRunner_expected_value_is, p.getComparator(), p.getExpected_value(), actual));
			}
		}
		// All failing expectations are concatenated; an empty builder means every one held.
		return failures.length() == 0 ? null : failures.toString();
	}

	private ResultSetDataHolder2 select(String table) throws Exception {
		// The connection is looked up by display name on every call, and the first match wins.
		for (ConnectionProperties prop : SQLServerThread.getSQLServer().getConnections()) {
			if (prop.getDisplayString().equals(setting.connection)) {
				TransactionRequest request = new TransactionRequest(SQLOperationType.SELECT, prop, "SELECT * FROM " + table);
				// Runs directly on the calling thread, bypassing the engine queue and request
				// listeners.
				request.execute();
				return request.getRdh();
			}
		}
		// Also reached when the setting sheet names no connection.
		throw new IllegalStateException(Messages.ScenarioRunner_UndefinedConnectionIdAtSettingSheet + " " + setting.connection);
	}

	/** The browser, started at its first use. */
	private WebDriver driver() {
		// Created on first use with the browser type from the settings; run quits it and sets it
		// back to null.
		if (driver == null) {
			switch (setting.browser) {
			case Firefox:
				FirefoxOptions options = new FirefoxOptions();
				// Firefox saves downloads into the evidence folder.
				options.addPreference("browser.download.dir", setting.evidence_output_folder.getAbsolutePath());
				// Downloads of the listed MIME types are saved without a dialog.
				options.addPreference("browser.helperApps.neverAsk.saveToDisk", String.join(",", NeverAskMimeType.getMimeList()));
				driver = new FirefoxDriver(options);
				break;
			case Ie:
				driver = new InternetExplorerDriver();
				break;
			// Chrome and every other browser type not handled above take this branch.
			default:
				// Debian's chromedriver; Selenium Manager cannot download one here
				if (System.getProperty("webdriver.chrome.driver") == null && new File("/usr/bin/chromedriver").exists()) {
					System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
				}
				// Chromium's own flags (as root: --no-sandbox) come from the environment, as for Debian's wrapper
				ChromeOptions chrome = new ChromeOptions();
				String flags = System.getenv("CHROMIUM_FLAGS");
				if (!StringUtil.isEmpty(flags)) {
					// The variable is split on whitespace into separate arguments.
					chrome.addArguments(flags.trim().split("\\s+"));
				}
				driver = new ChromeDriver(chrome);
			}
		}
		return driver;
	}

	private static By by(String selector) {
		// A selector starting with / or ( is XPath, such as //div or (//a)[2]; anything else, such
		// as #login, is CSS.
		return selector.startsWith("/") || selector.startsWith("(") ? By.xpath(selector) : By.cssSelector(selector);
	}

	private WebElement element(TestCaseResult r) {
		// Steps acting on an element need a selector; findElement below throws when nothing
		// matches.
		if (r.selector.isEmpty()) {
			throw new IllegalArgumentException(Messages.ScenarioRunner_SelectorIsNotSpecified);
		}
		return driver().findElement(by(r.selector));
	}

	private boolean exists(String selector) {
		// findElements returns an empty list rather than throwing, so absence gives false.
		return !driver().findElements(by(selector)).isEmpty();
	}

	private void screenshot(TestCaseResult r) throws Exception {
		File folder = setting.evidence_output_folder;
		// Creates the folder on demand; fails only when it neither exists nor can be made.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IllegalStateException(Messages.ScenarioRunner_CheckYourSettingSheetOutputPath + " " + folder);
		}
		// Sheet Login row 7 gives Login_007.png; a step run again by a goto overwrites its earlier
		// file.
		Files.write(new File(folder, String.format("%s_%03d.png", r.sheet_name, r.row)).toPath(),
				((TakesScreenshot) driver()).getScreenshotAs(OutputType.BYTES));
	}

	private void setVariable(TestCaseResult r, String name, String value) {
		// Properties rejects a null value by throwing, so an absent attribute makes the step an
		// error.
		scenario_variable_property.setProperty(name, value);
		r.ctrl_variable = name + "=" + value;
	}

	/** The text with its macros and ${variables} replaced. */
	private String replace(String text) {
		// Macros are expanded first, then variables. A ${name} with no stored variable stays as
		// literal text.
		String ret = Macro.replace(text, new Date());
		for (String name : scenario_variable_property.stringPropertyNames()) {
			ret = ret.replace("${" + name + "}", scenario_variable_property.getProperty(name));
		}
		return ret;
	}

	public Setting getSetting() {
		return setting;
	}

	public void setListerner(IScenarioRunnerListener listener) {
		this.listener = listener;
	}

	/** Holds the next step for the seconds; 0 resumes. */
	public void pause(int seconds) {
		// pause(5) sets the deadline 5000 ms ahead; the long multiply keeps large values from
		// overflowing int, and 0 ends a pause at run's next poll.
		pausedUntil = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
	}

	public void stop() {
		// Takes effect before the next step and also ends a pause.
		stopped = true;
	}

	public Counter getCounter() {
		return counter;
	}

	public List<TestCaseResult> getResult_list() {
		return result_list;
	}

	public Properties getScenario_variable_property() {
		return scenario_variable_property;
	}
}
