package hiro.yoshioka.sdh;

import java.io.Serializable;

/**
 * What a cell is paired with, such as its side of a comparison.
 */
public class StringRecordPairData implements Serializable {
	private static final long serialVersionUID = 1L;
}
