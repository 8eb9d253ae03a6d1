package wdf.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for JSP pages.
 */
public class FCFormat {

	private final int type;
	private final Locale locale;
	private int precision = 0;

	public FCFormat(int type, Locale locale) {
		this.type = type;
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/** Grouped, with exactly the set number of decimals. */
	public String formatDoubleToNumberString(double value) {
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(locale));
		format.setMinimumFractionDigits(precision);
		format.setMaximumFractionDigits(precision);
		return format.format(value);
	}

	/** Removes every character of chars from src. */
	public static String stripCharsFromString(String src, String chars) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			if (chars.indexOf(src.charAt(i)) < 0) {
				sb.append(src.charAt(i));
			}
		}
		return sb.toString();
	}
}
