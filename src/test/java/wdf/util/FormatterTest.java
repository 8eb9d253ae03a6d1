/*
 * Tests Formatter and FCFormat with the Korean locale. Format keys name a Java type, a
 * java.sql.Types constant written as "java.sql.Types[n]", or a getter on a data object. Several
 * values are checked by formatting and then parsing them back. An unknown key, an unknown getter
 * or an unsupported locale gives an empty string when formatting and null when parsing.
 */
package wdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

import irudamro.user.service.model.UserInfoDTO;
import wdf.dataobject.BUObject;

/** Display values formatted and parsed by locale through Formatter and FormatResourceBundle_ko. */
public class FormatterTest {

	private static final Locale KO = new Locale("ko", "KR");

	@Test
	public void formatsAndParsesByLocale() throws Exception {
		assertEquals("1,234.5", Formatter.format(1234.5, "java.lang.Double", KO));
		// 8 is the JDBC Types.DOUBLE constant, so the string is formatted like a Double.
		assertEquals("1,234.5", Formatter.format("1234.5", "java.sql.Types[8]", KO));
		// The Integer key rounds 1234.6 to 1,235.
		assertEquals("1,235", Formatter.format("1234.6", "java.lang.Integer", KO));
		// 91 is Types.DATE, so the time part of the value is dropped.
		assertEquals("2026/12/17", Formatter.format("2026-12-17 10:00:00", "java.sql.Types[91]", KO));
		assertEquals(1234.5, ((Number) Formatter.parse("1,234.5", "java.lang.Double", KO)).doubleValue(), 0);
		String won = Formatter.format(5000, "java.lang.TXCurrencyFormat", KO);
		// The currency string is parsed back, and the round trip recovers the number 5000.
		assertEquals(5000, ((Number) Formatter.parse(won, "java.lang.TXCurrencyFormat", KO)).intValue());
		assertEquals("2026/12/17", Formatter.format(Formatter.parse("2026/12/17", "java.sql.Types[91]", KO), "java.sql.Types[91]", KO));
	}

	@Test
	public void unknownKeysAndLocalesGiveNothing() throws Exception {
		assertEquals("", Formatter.format(1, "java.lang.Nothing", KO));
		assertEquals("", Formatter.format(1, "java.lang.Double", Locale.FRANCE));
		assertNull(Formatter.parse("1", "java.lang.Double", Locale.FRANCE));
	}

	@Test
	public void formatsDataObjectValuesThroughTheirGetters() throws Exception {
		BUObject<String, Object> row = new BUObject<String, Object>();
		row.put("userid", "buyer");
		UserInfoDTO user = new UserInfoDTO(row);
		// "userId" is looked up through the object's getter, which returns the userid stored in
		// the row.
		assertEquals("buyer", Formatter.format(user, "userId", KO));
		assertEquals("", Formatter.format(user, "nosuch", KO));
	}

	@Test
	public void numberStringHasExactlyThePrecision() {
		FCFormat format = new FCFormat(7, KO);
		format.setPrecision(2);
		// With precision 2, 1234567.5 is padded to two decimal places and grouped in thousands.
		assertEquals("1,234,567.50", format.formatDoubleToNumberString(1234567.5));
		// Both the plain space and the non-breaking space are removed from the string.
		assertEquals("1234", FCFormat.stripCharsFromString("1 2\u00a034", " \u00a0"));
	}
}
