/*
 * Keeps one shared history list, loaded on first use, and writes the whole list back to
 * history.xml after each add or remove. getInstance creates the instance and loads the file the
 * first time it is called; all list access is synchronized on the instance. Each entry becomes an
 * sql element whose attributes hold the fields and whose text holds the statement, and load reads
 * the same layout back.
 */
package hiro.yoshioka.sql.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The executed statements, oldest first, kept in history.xml of the working folder.
 */
public class SQLHistroyManager {
	private static final Log fLogger = LogFactory.getLog(SQLHistroyManager.class);
	/**
	 * A relative path, so the file is resolved against the process's working directory.
	 */
	private static final File FILE = new File("history.xml");
	private static SQLHistroyManager instance;
	private final List<SQLHistoryData> list = new ArrayList<SQLHistoryData>();

	public static synchronized SQLHistroyManager getInstance() {
		if (instance == null) {
			instance = new SQLHistroyManager();
			instance.load();
		}
		return instance;
	}

	/** The statements that contain the filter text (case ignored); null: all. */
	public synchronized List<SQLHistoryData> getHistory(String filter) {
		List<SQLHistoryData> ret = new ArrayList<SQLHistoryData>();
		for (SQLHistoryData data : list) {
			// Matching looks for a substring in the statement text only, lowercased on both sides.
			if (filter == null || data.sql.toLowerCase().contains(filter.toLowerCase())) {
				ret.add(data);
			}
		}
		return ret;
	}

	/** Adds the statement as the newest; the same statement on the same connection is counted, not repeated. */
	public synchronized void add(SQLHistoryData data) {
		// At most one earlier match is removed and its count carried over, so an entry run three
		// times shows calls 3 and sits at the end of the list.
		for (SQLHistoryData old : list) {
			if (old.sql.equals(data.sql) && old.connection.equals(data.connection)) {
				data.calls = old.calls + 1;
				// The removal inside the loop is followed at once by break, so the loop does not
				// go on over the changed list.
				list.remove(old);
				break;
			}
		}
		list.add(data);
		save();
	}

	public synchronized void remove(SQLHistoryData data) {
		list.remove(data);
		save();
	}

	public synchronized void load() {
		list.clear();
		// No file means an empty history.
		if (!FILE.exists()) {
			return;
		}
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(FILE).getElementsByTagName("sql");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				SQLHistoryData data = new SQLHistoryData(Boolean.parseBoolean(e.getAttribute("updatable")), e.getAttribute("connection"),
						Long.parseLong(e.getAttribute("date")), Long.parseLong(e.getAttribute("time")), e.getTextContent(),
						e.getAttribute("table"), e.getAttribute("bind"), Integer.parseInt(e.getAttribute("rows")));
				data.calls = Integer.parseInt(e.getAttribute("calls"));
				list.add(data);
			}
		} catch (Exception e) {
			// A parse error or a bad number stops the reading; entries read before it stay in the
			// list.
			fLogger.error(FILE, e);
		}
	}

	public synchronized void save() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("history");
			doc.appendChild(root);
			for (SQLHistoryData data : list) {
				Element e = doc.createElement("sql");
				e.setAttribute("updatable", String.valueOf(data.updatable));
				e.setAttribute("connection", data.connection);
				e.setAttribute("date", String.valueOf(data.date));
				e.setAttribute("time", String.valueOf(data.time));
				e.setAttribute("table", data.table);
				e.setAttribute("bind", data.bind);
				e.setAttribute("calls", String.valueOf(data.calls));
				e.setAttribute("rows", String.valueOf(data.rows));
				e.setTextContent(data.sql);
				root.appendChild(e);
			}
			// The whole file is rewritten each time.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(FILE));
		} catch (Exception e) {
			fLogger.error(FILE, e);
		}
	}
}
