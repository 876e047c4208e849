/*
 * Lists MIME type strings, one per constant; getMimeList builds a new mutable list of them in
 * declaration order on each call, so a caller may change it without affecting later calls.
 */
package hiro.yoshioka.selenium;

import java.util.ArrayList;
import java.util.List;

public enum NeverAskMimeType {
	Zip("application/zip"), Pdf("application/pdf"), TextPlain("text/plain"), Ppt_1(
			"application/ppt"), Word_1("application/msword"), Xls_1(
					"application/vnd.ms-excel"), Xls_2(
							"application/msexcel"), Binary(
			"application/octet-stream"), Csv_1("text/csv"), Csv_2(
					"text/comma-separated-values");

	private String mime;

	NeverAskMimeType(String mime) {
		this.mime = mime;
	}

	public String getMime() {
		return mime;
	}

	public static List<String> getMimeList() {
		final List<String> list = new ArrayList<String>();
		for (NeverAskMimeType type : values()) {
			list.add(type.getMime());
		}
		return list;
	}
}
