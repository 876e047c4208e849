/*
 * Named item with a checked flag that starts as true; equals and hashCode use only the name, so
 * the flag never affects equality.
 */
package hiro.yoshioka.preferences;

public class CheckString {
	String name;
	boolean checked = true;

	public CheckString(String name) {
		this.name = name;

	}
	public String toString() {
		return name + "[" + checked + "]";
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CheckString) {
			boolean ret = name.equals(((CheckString)obj).name);
			return ret;
		}
		return false;
	}
	@Override
	public int hashCode() {

		return name.hashCode();
	}
}
