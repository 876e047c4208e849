/*
 * Holds one cell's text, fixed at construction, and a replaceable pair mark that the comparison
 * sets and the table viewer reads for colouring.
 */
package hiro.yoshioka.sdh;

import java.io.Serializable;

/**
 * One cell of a result.
 */
public class StringRecordData implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String string;
	private StringRecordPairData pair;

	public StringRecordData(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public StringRecordPairData getPair() {
		return pair;
	}

	public void setPair(StringRecordPairData pair) {
		this.pair = pair;
	}
}
