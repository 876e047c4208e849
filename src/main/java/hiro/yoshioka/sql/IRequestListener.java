package hiro.yoshioka.sql;

import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.params.ConnectionProperties;

/**
 * Hears a request run: before, its progress, and after (with its result).
 */
public interface IRequestListener {
	void called_pre(Request request, SQLOperationType operation);

	void beginTask(String taskName, int work);

	void subTask(String subTaskName);

	void worked(int amount);

	void called_done(Request request, SQLOperationType operation, ConnectionProperties properties, Object result);
}
