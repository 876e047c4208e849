package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;

/**
 * Marks a cell with the kind of difference found for it.
 */
public class DifferenceStringData extends StringRecordPairData {
	private static final long serialVersionUID = 1L;
	public DiffElementType fDifferenceKind;

	public DifferenceStringData(DiffElementType kind) {
		this.fDifferenceKind = kind;
	}
}
