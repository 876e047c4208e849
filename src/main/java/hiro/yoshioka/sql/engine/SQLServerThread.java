package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sql.params.ConnectionProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The one engine thread: runs the queued requests in turn, and keeps the connections of
 * w_config/connections.def (one a line: display name, driver class, URL, user, password, split by
 * tabs; # starts a comment).
 */
public class SQLServerThread extends Thread {
	private static final Log fLogger = LogFactory.getLog(SQLServerThread.class);
	private static final File CONFIG = new File("w_config", "connections.def");
	private static final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
	private static SQLServerThread server;

	private final List<ConnectionProperties> connections = new ArrayList<ConnectionProperties>();
	/** the last connected connection */
	public ConnectionProperties current;

	private SQLServerThread() {
		super("SQLServerThread");
		setDaemon(true);
		load();
	}

	public static synchronized SQLServerThread getSQLServer() {
		if (server == null) {
			server = new SQLServerThread();
			server.start();
		}
		return server;
	}

	public void run() {
		while (true) {
			try {
				queue.take().run();
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				// a failing listener does not stop the engine
				fLogger.error("", e);
			}
		}
	}

	/** Queues the request for the engine thread. */
	public static void putRequest(Request request) {
		getSQLServer();
		queue.add(request);
	}

	/** Runs the request on the caller's thread. */
	public static void runNowThisRequest(Request request) {
		request.run();
	}

	/** That connection's JDBC connection, opened where needed; null when it cannot be opened. */
	public Connection getTransactionSQL(ConnectionProperties prop) {
		try {
			return prop.connect();
		} catch (SQLException e) {
			fLogger.warn(prop, e);
			return null;
		}
	}

	public synchronized List<ConnectionProperties> getConnections() {
		return new ArrayList<ConnectionProperties>(connections);
	}

	/** Takes the connections.def of an older installation's w_config folder. */
	public void copyConfigFrom(File w_config_dir) throws IOException {
		CONFIG.getParentFile().mkdirs();
		Files.copy(new File(w_config_dir, CONFIG.getName()).toPath(), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
		load();
	}

	private synchronized void load() {
		connections.clear();
		try {
			for (String line : Files.readAllLines(CONFIG.toPath())) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					String[] f = (line + "\t\t\t\t").split("\t", -1);
					connections.add(new ConnectionProperties(f[0], f[1], f[2], f[3], f[4]));
				}
			}
		} catch (IOException e) {
			fLogger.info("no " + CONFIG);
		}
	}
}
