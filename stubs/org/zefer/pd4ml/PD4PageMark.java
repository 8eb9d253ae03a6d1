/*
 * Stand-in for the PD4ML HTML-to-PDF library (not served by any registry).
 * Written for this project from its callers: a header or footer repeated on every page.
 */
package org.zefer.pd4ml;

public class PD4PageMark {

	private int areaHeight = 0;
	private String htmlTemplate = "";

	/** Height of the header or footer area, in pixels. */
	public void setAreaHeight(int areaHeight) {
		this.areaHeight = areaHeight;
	}

	public void setHtmlTemplate(String htmlTemplate) {
		this.htmlTemplate = htmlTemplate == null ? "" : htmlTemplate;
	}

	int getAreaHeight() {
		return areaHeight;
	}

	String getHtmlTemplate() {
		return htmlTemplate;
	}
}
