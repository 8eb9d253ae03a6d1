/*
 * Base class for the framework's JSP pages, implementing the HttpJspPage lifecycle and keeping the
 * current request's session in a field that service sets before _jspService runs. The formatting
 * helpers pass a bean, a property and the session's "locale" to Formatter, then HTML-escape the
 * result through parse, which calls format(Object). Errors these helpers catch give an empty
 * string. The class also provides URL encoding with a fallback encoder, an escaper for CXML text,
 * reading a remote URL as text, and small number and date formatters.
 */
package wdf.jsp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;

import wdf.dataobject.BUDataObject;
import wdf.util.FCFormat;
import wdf.util.FCURLEncoder;
import wdf.util.Formatter;

/**
 * Base jsp page implementing HttpJspPage, with formatting and encoding helpers.
 * 
 */

public abstract class FCHttpJspPage implements HttpJspPage {

	public static String AUCTION_PUNCHOUT_USER = "2";
	public static String BUYER_PUNCHOUT_USER = "1";
	public static String NOT_PUNCHOUT_USER = "0";

	protected ServletConfig config;
	protected HttpSession session;
	String helpPageKey;

	public abstract void _jspService(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse) throws ServletException, IOException;

	public final void destroy() {
		jspDestroy();
	}

	public ServletConfig getServletConfig() {
		return config;
	}

	public void jspDestroy() {
	}

	public void jspInit() {
	}

	public String getServletInfo() {
		return "Generated JSP Servlet: class=" + getClass().getName();
	}

	/**
	 * jspInit runs after config is stored, so a page's jspInit can call getServletConfig.
	 */
	public void init(ServletConfig config) throws ServletException {
		this.config = config;
		jspInit();
	}

	// Synchronized: the session field belongs to the one request being served.
	public final synchronized void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		// getSession(true) creates a session if needed, so the field is non-null during
		// _jspService.
		this.session = ((HttpServletRequest) request).getSession(true);

		_jspService((HttpServletRequest) request, (HttpServletResponse) response);
	}

	/**
	 * Overloads without a session argument pass the session field, so they only work during
	 * service.
	 */
	public String format(Object bean, String property, String format) {
		return format(bean, property, format, session);
	}

	public String format(Object bean, String property, String format, HttpSession session) {
		if (bean != null)
			if (bean instanceof BUDataObject) {
				// The locale is read before the try, so only failures in Formatter or in escaping
				// become an empty string. A null bean, or one that is not a BUDataObject, also
				// gives "".
				Locale locale = (Locale) session.getAttribute("locale");
				try {
					return parse(Formatter.format((BUDataObject) bean, property, format, locale));
				} catch (Exception e) {
					return "";
				}
			} else
				return "";
		return "";
	}

	/**
	 * Unlike format, there is no null check, and only ParseException is caught. The result is
	 * HTML-escaped through parse.
	 */
	public String formatObject(Object bean, String format, HttpSession session) {
		Locale locale = (Locale) session.getAttribute("locale");
		try {
			return parse(Formatter.format(bean, format, locale));
		} catch (ParseException e) {
			return "";
		}
	}

	public String format(Object bean, String property) {
		return format(bean, property, session);
	}

	public String format(Object bean, String property, HttpSession session) {
		if (bean == null) {
			return "";
		}
		Locale locale = (Locale) session.getAttribute("locale");
		if (bean instanceof BUDataObject) {
			try {
				return parse(Formatter.format((BUDataObject) bean, property, locale));
			} catch (ParseException e) {
				// A ParseException is logged to standard error, and the method falls through to
				// return "".
				System.err.println("ParseException: " + e);
			}
		}
		return "";
	}

	/**
	 * Returns the number format for the db value.
	 * formatDoubleToNumberString(double db, int precision)
	 * 
	 * @param db
	 *            - the value to format
	 * @param precision
	 *            - the precision of the db
	 * 
	 * @return String - the formatted value
	 */
	public String formatDoubleToNumberString(double db, int precision) {
		Locale locale = (Locale) session.getAttribute("locale");
		FCFormat formatter = new FCFormat(7, locale);
		formatter.setPrecision(precision);
		return formatter.formatDoubleToNumberString(db);
	}

	public String encode(String string) {
		// Uses the JVM's file.encoding system property as the charset name.
		return encode(string, System.getProperty("file.encoding"));
	}

	public String encode(String string, String encode) {
		try {
			return FCURLEncoder.encode(string, encode);
		} catch (UnsupportedEncodingException ex) {
			System.out.println("URLEncoder could not encode URL for the " + encode + " encoding, using backup encoder.");
			// The fallback is the one-argument URLEncoder.encode, which uses the platform default
			// encoding.
			return URLEncoder.encode(string);
		}
	}

	public String parse(String string) {
		// Despite its name, this escapes HTML by delegating to format(Object); the Formatter-based
		// helpers send their results through here.
		return format(string);
	}

	/**
	 * HTMLEncode
	 * 
	 * @param object
	 *            object to be encoded
	 * 
	 * @return a HTMLEncoded string
	 */
	public String format(Object object) {

		if (object == null) {
			return "";
		}

		// Each of the five HTML-special characters becomes an entity, e.g. Tom & "Jerry" becomes
		// Tom &amp; &quot;Jerry&quot;. Every other character is copied unchanged.
		final String string = object.toString();
		final int stringLength = string.length();
		final StringBuffer sb = new StringBuffer(stringLength);

		for (int index = 0; index < stringLength;) {
			char c;

			switch (c = string.charAt(index++)) {
			case '"':
				sb.append("&quot;");

				break;

			case '&':
				sb.append("&amp;");

				break;

			case '\'':
				sb.append("&#39;");

				break;

			case '<':
				sb.append("&lt;");

				break;

			case '>':
				sb.append("&gt;");

				break;

			default:
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * Converts a String to use HTML entities when the String contains CXML.
	 * 
	 * @param object
	 *            object to be encoded
	 * @return the encoded string
	 */
	public String formatCXML(Object object) {

		if (object == null) {
			return "";
		}

		final String string = object.toString();
		int stringLength = string.length();
		int index = 0;
		char c;
		StringBuffer sb = new StringBuffer(stringLength);
		for (; index < stringLength;) {
			switch (c = string.charAt(index++)) {
			case '"':
				// Uses numeric references. '&' becomes "&#38;#38;" and '<' becomes "&#38;#60;", so
				// one decoding pass still leaves an escaped "&#38;" or "&#60;".
				sb.append("&#34;");

				break;

			case '&':
				sb.append("&#38;#38;");

				break;

			case '\'':
				sb.append("&#39;");

				break;

			case '<':
				sb.append("&#38;#60;");

				break;

			case '>':
				sb.append("&#62;");

				break;

			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String includeURLContent(String urlString) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token, and an empty stream gives "".
		try (java.util.Scanner in = new java.util.Scanner((new URL(urlString)).openStream(), "UTF-8")) {
			// Returns the content as UTF-8 text. On any failure the exception text is
			// returned instead of thrown, so errors appear in the page output.
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		} catch (Exception e) {
			return e.toString();
		}
	}

	public String formatwon(double d) {
		// Keeps one decimal place, so 1234.56 gives "1,234.6", unlike the whole-number formatwon
		// in ContractJspPage.
		DecimalFormat deformat = new DecimalFormat("#,##0.#");
		return deformat.format(d);
	}

	public String formatDate(String dt) {
		// Eight characters read as yyyyMMdd become dash-separated: "12345678" gives "1234-56-78",
		// and other lengths give "".
		if (dt != null && dt.length() == 8) {
			return dt.substring(0, 4) + "-" + dt.substring(4, 6) + "-" + dt.substring(6, dt.length());
		} else {
			return "";
		}
	}

	public String convertDate(Date o) {

		// A new SimpleDateFormat on each call formats in the default time zone, and no formatter
		// is shared across threads.
		SimpleDateFormat d = new SimpleDateFormat("yyyy/MM/dd");
		String dateStr = d.format(o);

		return dateStr;
	}


}
