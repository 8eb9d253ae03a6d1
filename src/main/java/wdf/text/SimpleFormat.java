package wdf.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a value as its text; parses text as itself.
 */
public class SimpleFormat extends Format {

	private static final long serialVersionUID = 1L;

	@Override
	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(value == null ? "" : value.toString());
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		String text = source.substring(pos.getIndex());
		pos.setIndex(source.length());
		return text;
	}
}
