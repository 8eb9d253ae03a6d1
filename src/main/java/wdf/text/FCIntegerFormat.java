package wdf.text;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats a whole number, or its text form, with the locale's grouping; parses that output back.
 */
public class FCIntegerFormat extends FCDecimalFormat {

	private static final long serialVersionUID = 1L;

	public FCIntegerFormat(Locale locale) {
		super(NumberFormat.getIntegerInstance(locale));
	}
}
