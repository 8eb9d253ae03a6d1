/*
 * Supplies the Korean lookup table that maps type keys, either Java class names or java.sql.Types
 * codes in brackets, to format objects, with dates shown as yyyy/MM/dd.
 */
package wdf.text.resources;

import java.util.ListResourceBundle;
import java.util.Locale;

import wdf.text.FCCurrencyFormat;
import wdf.text.FCCustomizableDateFormat;
import wdf.text.FCDecimalFormat;
import wdf.text.FCIntegerFormat;
import wdf.text.SimpleFormat;

public class FormatResourceBundle_ko extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		// One ko_KR locale is shared by every locale-aware format in the table.
		Locale locale = new Locale("ko", "KR");
		
		return new Object[][] {
			{ "java.lang.Double",			new FCDecimalFormat(locale)	},
			{ "java.lang.Integer",			new FCIntegerFormat(locale)	},
			{ "java.lang.String",			new SimpleFormat()		},
			{ "java.lang.TXCurrencyFormat",	new FCCurrencyFormat(locale)	},
			{ "java.sql.Types[12]",			new SimpleFormat()		},	// VARCHAR
			{ "java.sql.Types[91]",			new FCCustomizableDateFormat("yyyy/MM/dd", locale)			},	// DATE
			{ "java.sql.Types[8]",			new FCDecimalFormat(locale)	},	// DOUBLE
			{ "java.sql.Types[4]",			new FCIntegerFormat(locale)	},	// INTEGER
		};
	}

}
