/*
 * Adds to a result holder the moment it was created and the milliseconds its filling request took.
 */
package hiro.yoshioka.sdh2;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh.ResultSetDataHolder;

import java.util.Date;

public class ResultSetDataHolder2 extends ResultSetDataHolder {
	private static final long serialVersionUID = 1L;
	/**
	 * Set when the holder is constructed.
	 */
	public Date createTime = new Date();
	/** milliseconds the request that filled it took */
	private long wrapTime;

	public ResultSetDataHolder2(String[] key, String[][] data, DatabaseType databaseType) {
		super(key, data, databaseType);
	}

	public long getWrapTime() {
		return wrapTime;
	}

	public String getFormattedWrapTime() {
		// With grouping, 12345 formats as "12,345msec." in an English locale.
		return String.format("%,dmsec.", wrapTime);
	}

	public void setWrapTime(long wrapTime) {
		this.wrapTime = wrapTime;
	}
}
