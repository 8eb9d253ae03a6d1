package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date, or its text form (yyyy-MM-dd with an optional time, or yyyyMMdd), with a
 * pattern; parses that output back.
 */
public class FCCustomizableDateFormat extends Format {

	private static final long serialVersionUID = 1L;

	private static final String[] TEXT_FORMS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd" };

	private final SimpleDateFormat dateFormat;

	public FCCustomizableDateFormat(String pattern, Locale locale) {
		dateFormat = new SimpleDateFormat(pattern, locale);
	}

	@Override
	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		if (value instanceof Date) {
			return dateFormat.format(value, toAppendTo, pos);
		}
		String text = value == null ? "" : value.toString().trim();
		for (int i = 0; i < TEXT_FORMS.length && text.length() > 0; i++) {
			Date date = new SimpleDateFormat(TEXT_FORMS[i]).parse(text, new ParsePosition(0));
			if (date != null) {
				return dateFormat.format(date, toAppendTo, pos);
			}
		}
		return toAppendTo.append(text);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return dateFormat.parseObject(source, pos);
	}
}
