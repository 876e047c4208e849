/*
 * Turns text such as "u > 30" into a map holding one IssueParam per CUDType: each pattern match
 * becomes a param, and a later match for the same letter replaces an earlier one. Types the text
 * never names get the default = 0. IssueParam's constructor normalizes what the pattern captured
 * and falls back to >= 1 when no usable comparator and number arrive.
 */
package hiro.yoshioka.selenium;

import hiro.yoshioka.selenium.inspect.ExpectionType;
import hiro.yoshioka.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IssueParamPaser {

	public enum CUDType {
		Create("c"), Update("u"), Delete("d");

		private final String prefix;

		CUDType(String prefix) {
			this.prefix = prefix;
		}

		/**
		 * Accepts the full name or the one-letter prefix, both ignoring case, so "u", "U" and
		 * "update" all give Update; any other text gives null.
		 */
		public static CUDType parse(String target) {
			for (CUDType type : CUDType.values()) {
				if (type.name().equalsIgnoreCase(target)) {
					return type;
				}
				if (type.getPrefix().equalsIgnoreCase(target)) {
					return type;
				}
			}
			return null;
		}

		public String getPrefix() {
			return prefix;
		}
	}

	/**
	 * Group 1 is the letter, group 3 the operator and group 4 the digits; the operator and number
	 * are optional together. >= and <= come before > and < so two-character operators are not cut
	 * short.
	 */
	private static Pattern P_ISSUE_PARAM = Pattern.compile(
			"(c|u|d)\\s*((>=|<=|>|<|=|\\!=)\\s*([0-9]+))?",
			Pattern.CASE_INSENSITIVE);

	public static void main(String[] args) {
		Map<CUDType, IssueParam> map = parse("c,u, d");
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(map);
		map = parse("u > 30");
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(map);
		map = parse("ud");
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(map);
	}

	public static Map<CUDType, IssueParam> parse(String target_string) {
		if (StringUtil.isEmpty(target_string)) {
			// Empty input returns an immutable empty map, without the three defaults that
			// non-empty input always gets.
			return Collections.emptyMap();
		}
		final Map<CUDType, IssueParam> map = new HashMap<IssueParamPaser.CUDType, IssueParamPaser.IssueParam>();

		Matcher m = P_ISSUE_PARAM.matcher(target_string);
		while (m.find()) {
			IssueParam param = new IssueParam(CUDType.parse(m.group(1)),
					ExpectionType.parse(m.group(3)), m.group(4));
			map.put(param.getCud_type(), param);
		}
		for (CUDType cud_type : CUDType.values()) {
			if (!map.containsKey(cud_type)) {
				// "0" parses, so a missing type expects exactly zero: with "u > 30", Create and
				// Delete get = 0 while Update gets > 30.
				map.put(cud_type, new IssueParam(cud_type, ExpectionType.equals,
						"0"));
			}
		}
		return map;
	}

	public static class IssueParam {
		private IssueParamPaser.CUDType cud_type;

		private ExpectionType comparator;

		private Integer expected_value;

		public IssueParam() {
		}

		public IssueParam(CUDType cud_type, ExpectionType comparator,
				String expected_value_str) {
			this.cud_type = cud_type;
			// If expected_value_str is null, not base-10 digits or too large for an int,
			// expected_value stays null and the fallback below sets >= 1; a bare letter such as
			// the d in "ud" ends up there.
			if (comparator != null && !StringUtil.isEmpty(expected_value_str)) {
				this.comparator = comparator;
				try {
					this.expected_value = Integer.parseInt(expected_value_str,
							10);
				} catch (Exception e) {
				}
			}
			if (this.comparator == null || this.expected_value == null) {
				this.comparator = ExpectionType.greater_equal;
				this.expected_value = 1;
			}
		}

		public String toString() {
			// comparator is null only after the no-arg constructor or setComparator.
			if (comparator == null) {
				return cud_type.toString();
			} else {
				return String.format("%s [%s] [%d]", cud_type, comparator,
						expected_value);
			}
		}

		public IssueParamPaser.CUDType getCud_type() {
			return cud_type;
		}

		public void setCud_type(IssueParamPaser.CUDType cud_type) {
			this.cud_type = cud_type;
		}

		public ExpectionType getComparator() {
			return comparator;
		}

		public void setComparator(ExpectionType comparator) {
			this.comparator = comparator;
		}

		public Integer getExpected_value() {
			return expected_value;
		}

		public void setExpected_value(Integer expected_value) {
			this.expected_value = expected_value;
		}
	}
}
