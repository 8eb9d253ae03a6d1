/*
 * Stand-in for the PD4ML HTML-to-PDF library (not served by any registry).
 * Written for this project from its callers; rendering is handed on to openhtmltopdf.
 */
package org.zefer.pd4ml;

import java.awt.Dimension;

public interface PD4Constants {
	/** A4 in points. */
	Dimension A4 = new Dimension(595, 842);
}
