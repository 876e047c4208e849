package hiro.yoshioka.sdh;

/**
 * The kind of database, picked from the JDBC driver class name.
 */
public enum DatabaseType {
	ORACLE("oracle"), DOMINO("notes"), POSTGRES("postgresql"), MARIADB("mariadb"), UNKNOWN("");

	private final String driverPart;

	DatabaseType(String driverPart) {
		this.driverPart = driverPart;
	}

	public static DatabaseType parse(String driverName) {
		for (DatabaseType type : values()) {
			if (driverName != null && driverName.toLowerCase().contains(type.driverPart)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
