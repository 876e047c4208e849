/*
 * Tests the SQT scenario runner, which loads a workbook with a setting sheet of key/value rows and
 * a test-case sheet of steps. One test drives a real browser over a local page and checks each
 * step's result, the counters, a stored variable and the screenshot files. One clicks through
 * SQTExecutionDialog to stop a paused run, and one checks inspectDatabase against rows inserted
 * between steps. The last checks parsing of expectations, comparators, date macros and action
 * names.
 */
package hiro.yoshioka.selenium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hiro.yoshioka.H2;
import hiro.yoshioka.preferences.SQTExecutionDialog;
import hiro.yoshioka.selenium.IssueParamPaser.CUDType;
import hiro.yoshioka.selenium.ScenarioRunner.Counter;
import hiro.yoshioka.selenium.ScenarioRunner.TestCaseResult;
import hiro.yoshioka.selenium.inspect.ExpectionType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioRunnerTest {
	static void fill(HSSFSheet sheet, String[]... rows) {
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				row.createCell(c).setCellValue(rows[r][c]);
			}
		}
	}

	/** A setting sheet and one test-case sheet of the steps (below a header row). */
	static ScenarioRunner init(Path dir, String[][] setting, String[]... steps) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		fill(wb.createSheet("setting"), setting);
		HSSFSheet sheet = wb.createSheet("case1");
		fill(sheet, new String[] { "description", "command", "selector", "parameter", "expectation" });
		for (int i = 0; i < steps.length; i++) {
			HSSFRow row = sheet.createRow(i + 1);
			for (int c = 0; c < steps[i].length; c++) {
				row.createCell(c).setCellValue(steps[i][c]);
			}
		}
		File file = dir.resolve("scenario.xls").toFile();
		wb.write(file);
		ScenarioRunner runner = new ScenarioRunner();
		runner.init(file);
		return runner;
	}

	static String results(ScenarioRunner runner) {
		return runner.getResult_list().stream().map(r -> r.result).collect(Collectors.joining(" "));
	}

	@Test
	void aScenarioRunsInTheBrowser(@TempDir Path dir) throws Exception {
		// The page is 1600 pixels tall for the whole-page screenshot check below. Clicking go
		// writes 'Hello ' plus the #name value into #out.
		Path page = Files.writeString(dir.resolve("page.html"), "<html style=height:1600px><input id=name><button id=go onclick=\""
				+ "out.textContent='Hello '+document.getElementById('name').value\">go</button><p id=out></p>");
		// getText stores the text of #out in the variable named by its parameter, greeting, which
		// the next step's ${greeting} expectation reads. Bye cannot match, and #missing matches
		// nothing.
		ScenarioRunner runner = init(dir, new String[][] { { "browser", "Chrome" }, { "evidence", "shots" } },
				new String[] { "open", "openUrl", "", page.toUri().toString() }, new String[] { "type", "sendKeys", "#name", "World" },
				new String[] { "go", "click", "#go" }, new String[] { "read", "getText", "#out", "greeting" },
				new String[] { "holds", "inspectBrowser", "#out", "", "${greeting}" },
				new String[] { "fails", "inspectBrowser", "#out", "", "Bye" }, new String[] { "shot", "takesScreenshot" },
				new String[] { "missing", "click", "#missing" }, new String[] { "whole page", "takesAllScreenshot" });
		// A one-element array lets the anonymous listener hand back the evidence folder that done
		// receives.
		File[] evidence = new File[1];
		runner.setListerner(new IScenarioRunnerListener() {
			public void statusChanged() {
			}

			public void done(File output) {
				evidence[0] = output;
			}
		});
		runner.run();
		assertEquals("ok ok ok ok ok failure ok error ok", results(runner));
		Counter counter = runner.getCounter();
		// rans counts all nine steps, the failure and the error included.
		assertEquals("9 1 1", counter.rans + " " + counter.failures + " " + counter.errors);
		assertEquals("Hello World", runner.getScenario_variable_property().getProperty("greeting"));
		// The names match the 1-based sheet rows of the shot step (8) and the whole-page step
		// (10).
		assertTrue(new File(evidence[0], "case1_008.png").isFile());
		// A height of at least 1600 pixels shows that the whole page was captured, not only the
		// visible part.
		assertTrue(ImageIO.read(new File(evidence[0], "case1_010.png")).getHeight() >= 1600);
	}

	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			// Depth-first, returning the first match. A non-null text may only be used with
			// Button, since the match is cast to Button to read its label.
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText()))) {
				return type.cast(c);
			}
			T found = c instanceof Composite ? find((Composite) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void theDialogStopsTheRunOfTheScenarioItReplacesAndThenCanRunAgain(@TempDir Path dir) throws Exception {
		init(dir, new String[][] {}, new String[] { "open", "openUrl", "", "about:blank" });
		SQTExecutionDialog dialog = new SQTExecutionDialog(new Shell());
		dialog.open();
		Shell shell = dialog.getShell();
		find(shell, CCombo.class, null).setText(dir.resolve("scenario.xls").toString());
		dialog.resetScenarioFile();
		// Buttons are found by their labels from the Messages bundles, so the dialog and the test
		// share the same keys.
		Button run = find(shell, Button.class, hiro.yoshioka.preferences.Messages.SQTExecutionDialog_Run);
		// paused before its first step, the run waits until it is stopped
		find(shell, Button.class, hiro.yoshioka.preferences.Messages.SQTExecutionDialog_Pause).notifyListeners(SWT.Selection, new Event());
		run.notifyListeners(SWT.Selection, new Event());
		assertFalse(run.isEnabled());
		Thread.sleep(1000); // the run starts
		// Reloading the file while the paused run waits, then pressing Stop, must end that run.
		dialog.resetScenarioFile();
		find(shell, Button.class, IDialogConstants.STOP_LABEL).notifyListeners(SWT.Selection, new Event());
		// Pumps UI events for up to 10 seconds until Run is enabled again, sleeping 10 ms whenever
		// no event is pending.
		for (long end = System.currentTimeMillis() + 10000; !run.isEnabled() && System.currentTimeMillis() < end;) {
			try {
				if (!shell.getDisplay().readAndDispatch()) {
					Thread.sleep(10);
				}
			} catch (SWTException e) {
				// a view that another test asked for: there is no workbench here
			}
		}
		assertTrue(run.isEnabled());
		dialog.close();
	}

	@Test
	void inspectDatabaseCountsTheRowsInsertedSinceTheLastInspection(@TempDir Path dir) throws Exception {
		ConnectionProperties prop = H2.connect("scenario", "CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(10))",
				"INSERT INTO ITEM VALUES (1, 'a')");
		// A tab-separated connection (name, driver, URL, user, empty password) that copyConfigFrom
		// loads, so the setting connection=scenario finds this database.
		Files.writeString(dir.resolve("connections.def"), "scenario\torg.h2.Driver\tjdbc:h2:mem:scenario\tsa\t\n");
		SQLServerThread.getSQLServer().copyConfigFrom(dir.toFile());
		// c=0 allows no new rows. A bare c, as parsed below, means at least one row created since
		// the last inspection.
		ScenarioRunner runner = init(dir, new String[][] { { "connection", "scenario" } },
				new String[] { "none yet", "inspectDatabase", "", "ITEM", "c=0" }, new String[] { "one", "inspectDatabase", "", "ITEM", "c" },
				new String[] { "no more", "inspectDatabase", "", "ITEM", "c" });
		runner.setListerner(new IScenarioRunnerListener() {
			public void statusChanged() {
				TestCaseResult first = runner.getResult_list().get(0);
				// Once the first step has a result, one row is inserted. The browser-inspection
				// field, which the database steps leave null, records that this was done, so it
				// happens only once.
				if (first.result != null && first.inspection_result_of_browser == null) {
					first.inspection_result_of_browser = "inserted";
					try {
						H2.execute(prop, "INSERT INTO ITEM VALUES (2, 'b')");
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			}

			public void done(File output) {
			}
		});
		runner.run();
		assertEquals("ok ok failure", results(runner));
		// The second inspection saw the one inserted row; the third saw none new, hence its
		// failure.
		assertEquals("c=1 u=0 d=0", runner.getResult_list().get(1).inspection_result_of_db);
	}

	@Test
	void expectationsComparatorsMacrosAndActionNames() {
		// A bare c means Create >= 1, u > 2 means Update > 2, and the unmentioned Delete defaults
		// to equals 0. The TreeMap orders the keys by enum order.
		assertEquals("{Create=Create [greater_equal] [1], Update=Update [greater] [2], Delete=Delete [equals] [0]}",
				new java.util.TreeMap<CUDType, Object>(IssueParamPaser.parse("c, u > 2")).toString());
		assertTrue(IssueParamPaser.parse("").isEmpty());
		assertTrue(ExpectionType.parse("!=").compare(1, 2));
		assertFalse(ExpectionType.parse("<=").compare(3, 2));
		assertNull(ExpectionType.parse("=>"));
		assertEquals("20240102030405 030405 2024-01-02 03:04:05",
				Macro.replace("${yyyymmddHHMMss} ${HHMMss} ${now}", new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime()));
		// Parsing ignores the case of the enum name and also accepts the localized label.
		assertEquals(Action.takesScreenshot, Action.parse("TAKESSCREENSHOT"));
		assertEquals(Action.takesScreenshot, Action.parse(Messages.Action_takes_screenshot));
	}
}
