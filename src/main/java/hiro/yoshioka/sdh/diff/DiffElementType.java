/*
 * Kinds of difference a comparison marks on a cell.
 */
package hiro.yoshioka.sdh.diff;

public enum DiffElementType {
	NO_CHANGE, INSERT, DELETE, UPDATE;

	public boolean isNoChange() {
		return this == NO_CHANGE;
	}
}
