/*
 * Base for generators that turn the shared ExcelDefData into text; each subclass builds its output
 * in doWork.
 */
package hiro.yoshioka.preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

abstract public class AbsDDL {
	protected Log fLogger = LogFactory.getLog(getClass());
	ExcelDefData fExcelDefData;
	public AbsDDL(ExcelDefData excelDefData) {
		this.fExcelDefData = excelDefData;
	}
	abstract public String doWork();
}
