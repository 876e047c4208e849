package hiro.yoshioka.selenium;

import hiro.yoshioka.selenium.inspect.ExpectionType;
import hiro.yoshioka.util.StringUtil;

public class IssueParam {
	private IssueParamPaser.CUDType cud_type;

	private ExpectionType comparator;

	private Integer expected_value;

	public IssueParam() {
	}

	public IssueParam(IssueParamPaser.CUDType cud_type, ExpectionType comparator, String expected_value_str) {
		this.cud_type = cud_type;
		if (comparator != null && !StringUtil.isEmpty(expected_value_str)) {
			this.comparator = comparator;
			try {
				this.expected_value = Integer.parseInt(expected_value_str, 10);
			} catch (Exception e) {
			}
		}
		if (this.comparator == null || this.expected_value == null) {
			this.comparator = ExpectionType.greater_equal;
			this.expected_value = 1;
		}
	}

	public String toString() {
		if (comparator == null) {
			return cud_type.toString();
		} else {
			return String.format("%s [%s] [%d]", cud_type, comparator, expected_value);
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
