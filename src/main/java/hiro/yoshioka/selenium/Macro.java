/*
 * Expands ${name} placeholders in a string: the static blocks join macroList into one regex, and
 * replace substitutes each match with a rendering of the given Date, the user.name system property
 * or a newline. Text outside matches, including unknown placeholders, is copied unchanged by
 * appendTail.
 */
package hiro.yoshioka.selenium;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Macro {
	private static final List<String> macroList = new ArrayList<String>();

	static {
		// List order matters: entry i becomes capture group i + 2 in P, and replace tests groups 2
		// to 11 by that position, so inserting an entry shifts every branch.
		macroList.add("yyyymm");
		macroList.add("yyyymmdd");
		macroList.add("yyyymmddHHMM");
		macroList.add("yyyymmddHHMMss");
		macroList.add("HHMMss");
		macroList.add("HHMM");
		macroList.add("user_name");
		macroList.add("today");
		macroList.add("now");
		macroList.add(Messages.Macro_EnterString);
	}

	private static final Pattern P;
	static {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < macroList.size(); i++) {
			if (i > 0) {
				buf.append("|");
			}
			buf.append("(").append(macroList.get(i)).append(")");
		}
		// Group 1 wraps the whole alternation. Although yyyymm comes before yyyymmdd, the closing
		// brace forces backtracking, so ${yyyymmdd} still matches group 3. The Messages entry is
		// placed into the pattern as it stands.
		P = Pattern.compile(new StringBuilder("[$][{](").append(buf.toString())
				.append(")[}]").toString());
	}

	public static String replace(String macro, Date d) {
		Matcher m = P.matcher(macro);
		StringBuffer buf = new StringBuffer();
		while (m.find()) {
			if (m.group(2) != null) {
				m.appendReplacement(buf, String.format("%tY%tm", d, d));
			} else if (m.group(3) != null) {
				m.appendReplacement(buf, String.format("%tY%tm%td", d, d, d));
			} else if (m.group(4) != null) {
				m.appendReplacement(buf,
						String.format("%tY%tm%td%tH%tM", d, d, d, d, d));
			} else if (m.group(5) != null) {
				m.appendReplacement(buf,
						String.format("%tY%tm%td%tH%tM%tS", d, d, d, d, d, d));
			} else if (m.group(6) != null) {
				m.appendReplacement(buf, String.format("%tH%tM%tS", d, d, d));
			} else if (m.group(7) != null) {
				m.appendReplacement(buf, String.format("%tH%tM", d, d));
			} else if (m.group(8) != null) {
				m.appendReplacement(buf, System.getProperty("user.name"));
			} else if (m.group(9) != null) {
				m.appendReplacement(buf, String.format("%tY-%tm-%td", d, d, d));
			} else if (m.group(10) != null) {
				m.appendReplacement(buf,
						String.format("%tY-%tm-%td %tH:%tM:%tS", d, d, d, d, d, d));
			} else if (m.group(11) != null) {
				m.appendReplacement(buf,
						String.format("\n"));
			}
		}
		m.appendTail(buf);
		return buf.toString();
	}

}
