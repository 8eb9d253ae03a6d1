package wdf.text;

import java.text.Format;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the display format for a key and locale from the bundle
 * wdf.text.resources.FormatResourceBundle.
 */
public class FormatProvider {

	private static final String BUNDLE = "wdf.text.resources.FormatResourceBundle";
	private static final FormatProvider instance = new FormatProvider();

	public static FormatProvider getInstance() {
		return instance;
	}

	/** The format, or null when the bundle or the key is missing. */
	public Format getFormat(String key, Locale locale) {
		try {
			return (Format) ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getObject(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
