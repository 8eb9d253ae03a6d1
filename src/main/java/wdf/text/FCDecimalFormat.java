package wdf.text;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats a number, or its text form, with the locale's grouping; parses that output back.
 */
public class FCDecimalFormat extends Format {

	private static final long serialVersionUID = 1L;

	protected final NumberFormat numberFormat;

	public FCDecimalFormat(Locale locale) {
		this(NumberFormat.getNumberInstance(locale));
	}

	protected FCDecimalFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	@Override
	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		if (value instanceof Number) {
			return numberFormat.format(value, toAppendTo, pos);
		}
		String text = value == null ? "" : value.toString().trim();
		if (text.length() == 0) {
			return toAppendTo;
		}
		return numberFormat.format(new BigDecimal(text), toAppendTo, pos);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return numberFormat.parseObject(source, pos);
	}
}
