package hiro.yoshioka.sql.notes;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.util.ProgramUtil;

import org.eclipse.swt.program.Program;

/**
 * Opens the documents of a Domino result. The Notes client and a Domino server are hosts this
 * program does not hold: the URLs are handed to the programs installed for them.
 */
public abstract class AbsNotesRunner {
	/** the column with a document's notes:// URL */
	public static final String NotesURL = "NotesURL";
	/** the column with a document's http URL */
	public static final String HttpURL = "HttpURL";

	public static Object getCommonLogic(ResultSetDataHolder rdh, ConnectionProperties prop) {
		return new AbsNotesRunner() {
		};
	}

	/** Hands the URL to the Notes client. */
	public void openUrl(String url) {
		ProgramUtil.getNotesProgram().execute(url);
	}

	/** Hands the URL to the system browser. */
	public void openBrowser(String url) {
		Program.launch(url);
	}
}
