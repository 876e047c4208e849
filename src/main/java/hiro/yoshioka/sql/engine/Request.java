/*
 * Base of engine work: a subclass fills result in execute, and run wraps it so listeners hear
 * called_pre, then called_done with the result, even when execute fails. The failure is kept for
 * getException, not thrown. The progress helpers forward to the same listeners, and cancel only
 * sets a flag that execute must poll.
 */
package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sql.IRequestListener;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Work for the engine on one connection.
 */
public abstract class Request {
	protected final SQLOperationType operation;
	protected final ConnectionProperties prop;
	protected Object result;
	private final List<IRequestListener> listeners = new ArrayList<IRequestListener>();
	/**
	 * Set from another thread by cancel and read by execute, hence volatile.
	 */
	private volatile boolean canceled;
	private Throwable exception;

	protected Request(SQLOperationType operation, ConnectionProperties prop) {
		this.operation = operation;
		this.prop = prop;
	}

	/** Does the work now, throwing what fails. */
	public abstract void execute() throws Exception;

	/** Runs the work between called_pre and called_done, keeping what fails. */
	void run() {
		for (IRequestListener l : listeners) {
			l.called_pre(this, operation);
		}
		try {
			execute();
		} catch (Throwable e) {
			// Catches every Throwable, so called_done still runs after any failure.
			exception = e;
		}
		for (IRequestListener l : listeners) {
			l.called_done(this, operation, prop, result);
		}
	}

	public void addListener(IRequestListener listener) {
		listeners.add(listener);
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public Throwable getException() {
		return exception;
	}

	protected void beginTask(String taskName, int work) {
		for (IRequestListener l : listeners) {
			l.beginTask(taskName, work);
		}
	}

	protected void subTask(String subTaskName) {
		for (IRequestListener l : listeners) {
			l.subTask(subTaskName);
		}
	}

	protected void worked(int amount) {
		for (IRequestListener l : listeners) {
			l.worked(amount);
		}
	}
}
