package hiro.yoshioka.selenium.inspect;

/**
 * How an actual count is compared with the expected one.
 */
public enum ExpectionType {
	greater_equal(">="), less_equal("<="), greater(">"), less("<"), equals("="), not_equals("!=");

	private final String symbol;

	ExpectionType(String symbol) {
		this.symbol = symbol;
	}

	/** The comparator of the symbol (>=, <=, >, <, =, !=); null for any other text. */
	public static ExpectionType parse(String symbol) {
		for (ExpectionType type : values()) {
			if (type.symbol.equals(symbol)) {
				return type;
			}
		}
		return null;
	}

	/** Whether actual stands in this relation to expected. */
	public boolean compare(int actual, int expected) {
		switch (this) {
		case greater_equal:
			return actual >= expected;
		case less_equal:
			return actual <= expected;
		case greater:
			return actual > expected;
		case less:
			return actual < expected;
		case equals:
			return actual == expected;
		default:
			return actual != expected;
		}
	}
}
