package wdf.text;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats an amount, or its text form, in the locale's currency; parses that output back.
 */
public class FCCurrencyFormat extends FCDecimalFormat {

	private static final long serialVersionUID = 1L;

	public FCCurrencyFormat(Locale locale) {
		super(NumberFormat.getCurrencyInstance(locale));
	}
}
