package wdf.util;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.CollationKey;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

import wdf.dataobject.BUDataObject;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.jsp.FCMessageResourceTable;

/**
 * Several utility functions used by the TX code
 */
public class FCUtilities {
	static Logger logger = Logger.getLogger(FCUtilities.class);

	/**
	 * Convert an Array to a Vector.
	 */
	public static Vector arrayToVector(Object[] objects) {
		Vector<Object> v = new Vector<Object>();

		int i = 0;
		for (i = 0; i < objects.length; i++) {
			v.addElement(objects[i]);
		}

		return v;
	}

	public static String encodeURLParameters(String parameters) {
		String encodedParameters = null;
		try {
			encodedParameters = objectToString(parameters);
			String returnString = "parameterEncode=true&encodedParameters="
					+ encodedParameters;
			return returnString;
		} // try
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} // catch
	}

	/**
	 * Change an object to a String representation
	 * 
	 * @param object_to_be_stringized
	 *            java.lang.Object
	 */
	public static String objectToString(Object object_to_be_stringized)
			throws java.io.IOException, java.io.StreamCorruptedException,
			java.io.OptionalDataException, java.lang.ClassNotFoundException {

		java.io.ByteArrayOutputStream byteOut = new java.io.ByteArrayOutputStream();
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(byteOut);
		out.writeObject(object_to_be_stringized);
		try {
			out.close();
		} catch (Exception e) {
		}
		try {
			byteOut.close();
		} catch (Exception e) {
		}
		byte[] byteObjOuts = byteOut.toByteArray();
		return encode(byteObjOuts);
	}

	/**
	 * Change a String to an object represention
	 * 
	 * @param serialized_object_string
	 *            java.lang.String
	 */
	public static Object stringToObject(String serialized_object_string)
			throws java.io.IOException, java.io.StreamCorruptedException,
			java.io.OptionalDataException, java.lang.ClassNotFoundException {

		byte[] byteObjIns = decode(serialized_object_string);
		java.io.ByteArrayInputStream byteIn = new java.io.ByteArrayInputStream(
				byteObjIns);
		java.io.ObjectInputStream in = new java.io.ObjectInputStream(byteIn);
		Object object_restored = in.readObject();
		try {
			byteIn.close();
		} catch (Exception e) {
		}
		try {
			in.close();
		} catch (Exception e) {
		}

		return object_restored;

	}

	/**
	 * 
	 * Encode an object to a String of Characters within an acceptable range.
	 * 
	 * @param obj_serialized
	 *            byte[]
	 * @return java.lang.String
	 */
	public static String encode(byte[] obj_serialized) {
		byte[] encoded_obj = new byte[obj_serialized.length * 2];
		byte code;
		int j = 0;
		for (int i = 0; i < obj_serialized.length; i++) {
			/*** High nibble of the code ***/
			code = obj_serialized[i];
			encoded_obj[j] = (byte) (0x40 | ((code & 0xF0) >> 4));
			j++;
			/*** Low nibble of the code ***/
			encoded_obj[j] = (byte) (0x40 | code & 0x0F);
			j++;
		}
		return new String(encoded_obj);
	}

	/**
	 * Return a byte[] representation of this String.
	 * 
	 * @param strObj_serialized
	 *            java.lang.String
	 * @return byte[]
	 */
	public static byte[] decode(String strObj_serialized) {
		byte[] encoded_obj = strObj_serialized.getBytes();
		byte[] obj_serialized = new byte[encoded_obj.length / 2];
		int j = 0;
		for (int i = 0; i < encoded_obj.length; i = i + 2) {
			obj_serialized[j] = (byte) (((encoded_obj[i] & 0x0F) << 4) | (encoded_obj[i + 1] & 0x0F));
			j++;
		}
		return obj_serialized;
	}

	/**
	 * Returns an object representation of this byte array.
	 * 
	 * @param ba
	 *            byte[]
	 * @return java.lang.Object
	 */

	public static Object byteArrayToObject(byte[] ba) {

		java.io.ObjectInputStream oin = null;
		Object o = null;
		try {
			oin = byteArrayToObjectInputStream(ba);
			o = oin.readObject();
		} catch (Exception e) {
			System.out
					.println("\r\nERROR getting object from input stream " + e);
		}
		try {
			oin.close();
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Returns an ObjectInputStream from the byte array.
	 * 
	 * @param ba
	 *            byte[]
	 * @return java.io.ObjectInputStream
	 */

	public static ObjectInputStream byteArrayToObjectInputStream(byte[] ba) {
		try {
			return new ObjectInputStream(new java.io.ByteArrayInputStream(ba));
		} catch (Exception exception) {
			return null;
		}
	}

	protected static Hashtable globals = new Hashtable();
	protected static Hashtable timers = new Hashtable();
	protected static Hashtable counter = new Hashtable();
	protected static Hashtable tracker = new Hashtable();
	public static Hashtable errors = new Hashtable();

	public synchronized static void checkTimer(String n, boolean start) {
		try {
			Long l = null;
			long al = 0;
			long tl = 0;
			long cnt = 0;

			if (start) {
				tracker.put(Thread.currentThread().toString() + n, new Long(System
						.currentTimeMillis()));
			} else {
				l = (Long) tracker.get(Thread.currentThread().toString() + n);
				al = (System.currentTimeMillis() - l.longValue());
				try {
					cnt = ((Long) counter.get(n)).longValue() + 1;
				} catch (Exception e1) {
					cnt = 1;
				}
				counter.put(n, new Long(cnt));
				try {
					tl = ((Long) timers.get(n)).longValue() + al;
				} catch (Exception e2) {
					tl = al;
				}

				timers.put(n, new Long(tl));

				al = tl / cnt;
			}
		} catch (Exception exception) {
			System.out.println("Exception with checkTimer");
		}

	}

	/**
	 * Provides the means to compare 2 Strings. 1 indicates String s1 is greater
	 * than String s2. -1 indicates that s1 is less than s2. 0 indicates they
	 * are equal. s1 is the first String to compare. s2 is the second String to
	 * compare. format is the field format: -1 alpha, 1 float, 2 integer.
	 */

	public static int compare(String s1, String s2, int format) {
		switch (format) {

		// alpha format or default if format not recognized
		default:
		case -1: {
			return s1.compareTo(s2);
		}

		// numeric format with a possible float
		case 1: {
			float f1 = Float.valueOf(s1).floatValue();
			float f2 = Float.valueOf(s2).floatValue();
			if (f1 > f2)
				return 1;
			else if (f1 < f2)
				return -1;
			else
				return 0;
		}

		// Integer only numeric format
		case 2: {
			long l1 = Long.valueOf(s1).longValue();
			long l2 = Long.valueOf(s2).longValue();
			if (l1 > l2)
				return 1;
			else if (l1 < l2)
				return -1;
			else
				return 0;
		}

		}
	}

	/**
	 * Determine if the current date is after d
	 * 
	 * @return boolean
	 */
	public static boolean dateAfter(Date d) {
		return dateAfter(new Date(), d);

	}

	/**
	 * Determine if a date is after another date
	 * 
	 * @return boolean
	 */
	public static boolean dateAfter(Date d, Date compareTo) {
		if (FCUtilities.dateCompare(d, compareTo) > 0)
			return true;
		else
			return false;

	}

	/**
	 * Determine if the current date is before d
	 * 
	 * @return boolean
	 */
	public static boolean dateBefore(Date d) {
		return dateBefore(new Date(), d);

	}

	/**
	 * Determine if one date is before another date returns true of false
	 * 
	 * @return boolean
	 */
	public static boolean dateBefore(Date d, Date compareTo) {
		if (FCUtilities.dateCompare(d, compareTo) < 0)
			return true;
		else
			return false;

	}

	/**
	 * Compare two dates by day. Dates less than a day apart are compared by
	 * their day of the year, others by their time.
	 * 
	 * @return int
	 * @param d
	 *            java.util.Date
	 */
	public static int dateCompare(Date d, Date compareTo) {
		if (Math.abs(d.getTime() - compareTo.getTime()) < MS_IN_DAY) {
			Calendar calFrom = Calendar.getInstance();
			Calendar calTo = Calendar.getInstance();
			calFrom.setTime(d);
			calTo.setTime(compareTo);
			int ret = calFrom.get(Calendar.YEAR) != calTo.get(Calendar.YEAR)
					? calFrom.get(Calendar.YEAR) - calTo.get(Calendar.YEAR)
					: calFrom.get(Calendar.DAY_OF_YEAR) - calTo.get(Calendar.DAY_OF_YEAR);
			return ret;
		}

		if (d.equals(compareTo))
			return 0;
		else if (d.after(compareTo))
			return 1;
		else
			return -1;
	}

	/**
	 * Removes the ten characters starting at "GMT" from a date string.
	 * 
	 * @param s
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static String fixGMTDate(String s) {
		int idx = 0;
		String tempdate = null;

		if (s == null) {
			return null;
		}
		try {
			tempdate = new StringBuilder().append(s).toString();
			idx = tempdate.indexOf("GMT");
			if (idx >= 0) {
				tempdate = tempdate.substring(0, idx)
						+ tempdate.substring(idx + 10);
			}
		} catch (Exception exception) {
			System.out.println("1 tempdate : " + tempdate);
		}

		return tempdate;
	}

	/**
	 * @return java.lang.Class
	 * @param s
	 *            java.lang.String
	 */
	public static Class getClass(String s) {
		try {
			return Class.forName(s);
		} catch (Exception e) {
			System.err.println("Exception loading class name |" + s + "|");
			System.out.println("Exception loading class name |" + s + "|");
			e.printStackTrace(System.out);
		}
		return null;
	}

	/**
	 * @return java.lang.String
	 */
	public static String getError(String key) {
		if (key != null)
			return FCResource.getString("ERROR." + key);
		return null;
	}

	/**
	 * Get the global that matches the key. If it is not found return null
	 * 
	 * @return java.lang.String
	 */
	public static String getGlobal(String key) {
		if (key != null)
			return (String) globals.get(key);
		return null;
	}

	/**
	 * Get the global that matches the key. If it is not found return null
	 * 
	 * @return java.lang.Object
	 */
	public synchronized static Object getOGlobal(String key) {
		return globals.get(key);
	}

	protected static ThreadGroup socketThreadGroup = null;

	/**
	 * Returns the thread group for socket threads, created under the parent
	 * of the current thread's group.
	 * 
	 * @return java.lang.ThreadGroup
	 */
	public static ThreadGroup getSocketThreadGroup() {
		if (socketThreadGroup == null)
			socketThreadGroup = new ThreadGroup(Thread.currentThread()
					.getThreadGroup().getParent(), "TXSocket Threads");
		return socketThreadGroup;
	}

	/**
	 * Return the stack trace for the given Throwable in a String.
	 * 
	 * @param e
	 *            Throwable whose stack trace is desired
	 * @return String containing the stack trace of the passed-in Throwable
	 */
	public static String getStackTraceAsString(Throwable e) {
		java.lang.Throwable throwable;

		// if the Throwable is becuase of an InvocationTargetException, then
		// get the embedded exception that was throw by the dynamic method
		if (e instanceof java.lang.reflect.InvocationTargetException)
			throwable = ((java.lang.reflect.InvocationTargetException) e)
					.getTargetException();
		else
			throwable = e;

		// find the stack trace pieces from the throwable
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		throwable.printStackTrace(pw);
		java.lang.StringBuffer sb = sw.getBuffer();

		// insert the text of the throwable at the top of the StringBuffer;
		// the message may be null, so check for it
		String message = throwable.getLocalizedMessage();
		if (message != null)
			sb.insert(0, message + "\\r\\n\\r\\n");
		// replace the line breaks with escaped text
		return sb.toString().replace('\r', '\\').replace('\n', 'n');
	}

	protected static Vector permissions = new Vector();

	/**
	 * Determine if the access group has permission
	 * 
	 * @return boolean
	 */
	public static boolean hasPermission(String key) {
		try {
			Long l = new Long(key);
			return permissions.contains(l);
		} catch (Exception exception) {
		}
		return false;
	}

	protected static boolean atClient = true;

	/**
	 * Returns true if we are at the client. False otherwise
	 * 
	 * @return boolean
	 */
	public static boolean isAtClient() {
		return atClient;
	}

	/*
	 * Is the Java vendor Netscape?
	 */
	static public boolean isNetscape() {
		if (System.getProperty("java.vendor").indexOf("Netscape") > -1)
			return true;
		else
			return false;
	}

	public static boolean isPriceFormat(String s) {
		String decimalSeparator = ".";
		int decimalCount = 0;
		for (int i = 0; i < s.length(); i++) {
			Character c = new Character(s.charAt(i));
			if (!Character.isDigit(s.charAt(i))) {
				if (c.toString().equals(decimalSeparator)) {
					if (++decimalCount > 1) {
						return false;
					}
				} else {
					return false;
				}
			}
		}

		return true;

	}

	public static boolean isIntFormat(String s, int length) {
		int decimalCount = 0;
		for (int i = 0; i < s.length(); i++) {
			Character c = new Character(s.charAt(i));
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
			if (++decimalCount > length) {
				return false;
			}
		}
		return true;
	}

	protected static boolean statusLoaded = false;

	/**
	 * Determine if the status objects have been loaded.
	 * 
	 * @return boolean
	 */
	public static boolean isStatusLoaded() {
		return statusLoaded;
	}

	/**
	 * 
	 * Concanenate two byte arrays.
	 */
	public static byte[] concatBytes(byte[] b1, int s1, byte[] b2, int s2) {
		byte[] nb = null;
		nb = new byte[s1 + s2];
		if (b1 != null)
			System.arraycopy(b1, 0, nb, 0, s1);
		if (b2 != null)
			System.arraycopy(b2, 0, nb, s1, s2);

		return nb;
	}

	public static Vector copyVector(Vector main, Vector aux) {
		try {
			for (int i = 0; i < aux.size(); i++) {
				main.addElement(aux.elementAt(i));
			}
			return main;
		} catch (Exception e) {
		}
		return main;

	}

	/**
	 * @param v
	 *            BUObjectCache
	 */
	public static void loadStatuses(BUObjectCache v) {
		statuses = v;
		statusLoaded = true;
	}

	/**
	 * mergeSort
	 * 
	 * @param BUObjectCache
	 *            c - the objects to sort
	 * @param String
	 *            field - the attribute we are going to compare the values
	 * @param int
	 *            first - beginning of array
	 * @param int
	 *            last - end of array
	 * @param boolean
	 *            inOrder -
	 * @param int
	 *            format - compare format
	 */
	public static void mergeSort(BUObjectCache c, String field, int first,
			int last, boolean inOrder, int format) {
		int midPoint = ((first + last) / 2);
		if (first < last) {
			mergeSort(c, field, first, midPoint, inOrder, format);
			mergeSort(c, field, midPoint + 1, last, inOrder, format);
			merge(c, field, first, midPoint, midPoint + 1, last, inOrder,
					format);
		}
	}

	/**
	 * mergeSort String field, int first, int last, and boolean inOrder create
	 * the entry mergeSort by calling mergeSort with the alpha format.
	 * 
	 * @param BUObjectCache
	 *            c - the objects to sort
	 * @param String
	 *            field - the attribute we are going to compare the values
	 * @param int
	 *            first - beginning of array
	 * @param int
	 *            last - end of array
	 * @param boolean
	 *            inOrder -
	 */
	public static void mergeSort(BUObjectCache c, String field, int first,
			int last, boolean inOrder) {
		mergeSort(c, field, first, last, inOrder, -1);
	}

	/**
	 * merge
	 * 
	 * @param String
	 *            field - the attribute we are going to compare the values
	 * @param int
	 *            aFirst - first entry of aArray
	 * @param int
	 *            aLast - last entry of aArray
	 * @param int
	 *            bFirst - first entry of bArray
	 * @param int
	 *            bLast - last entry of bArray
	 * @param boolean
	 *            inOrder -
	 * @param int
	 *            format - compare format
	 */
	public static void merge(BUObjectCache c, String field, int aFirst,
			int aLast, int bFirst, int bLast, boolean inOrder, int format) {

		int aIndex = aFirst;
		int bIndex = bFirst;

		while ((aIndex <= aLast) && (bIndex <= bLast)) {

			String aString = null;
			String bString = null;
			Object aObject = null;
			Object bObject = null;

			aObject = c.get(aIndex);
			bObject = c.get(bIndex);
			if (aObject instanceof String) {
				aString = (String) aObject;
				bString = (String) bObject;
			} else {

				aString = ((BUDataObject) aObject).getParameter(field);
				bString = ((BUDataObject) bObject).getParameter(field);

				if (aString != null && bString != null) {
					if (!aString.equalsIgnoreCase(bString)) {
						aString = aString.toUpperCase();
						bString = bString.toUpperCase();
					}
				} else if (aString == null && bString != null) {
					bString = bString.toUpperCase();
				} else if (aString != null && bString == null) {
					aString = aString.toUpperCase();
				}
			}

			if (bString == null && aString == null) {
				// do nothing and skip to the next iteration
			} else {
				if (inOrder
						&& (bString == null || (aString != null && FCUtilities
								.compare(aString, bString, format) > 0))) {

					c.add(aIndex, c.get(bIndex));
					bIndex++;
					c.remove(bIndex);
					aLast++;
				} else if (!inOrder
						&& (aString == null || (bString != null && FCUtilities
								.compare(bString, aString, format) > 0))) {
					c.add(aIndex, c.get(bIndex));
					bIndex++;
					c.remove(bIndex);
					aLast++;
				}
			}
			aIndex++;

		}

	}

	/**
	 * 
	 * Create a byte array from this object.
	 */
	public static byte[] objectToByteArray(Object o) {

		java.io.ByteArrayOutputStream bao = null;
		java.io.ObjectOutputStream oos = null;
		byte[] b = null;
		if (o == null)
			return null;
		try {
			bao = new java.io.ByteArrayOutputStream();
			oos = new java.io.ObjectOutputStream(bao);
			oos.writeObject(o);
			b = bao.toByteArray();
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}
		try {
			bao.close();
		} catch (Exception e) {
		}
		try {
			oos.close();
		} catch (Exception e) {
		}

		return b;
	}

	/**
	 * 
	 * Create a byte array from this object vector.
	 */

	public static byte[] objectVectorToByteArray(Vector v) {

		java.io.ByteArrayOutputStream bao = null;
		java.io.ObjectOutputStream oos = null;
		Object o = null;
		byte[] b = null;
		try {
			bao = new java.io.ByteArrayOutputStream();
			oos = new java.io.ObjectOutputStream(bao);
			for (int i = 0; i < v.size(); i++) {
				o = v.elementAt(i);
				oos.writeObject(o);
			}
			b = bao.toByteArray();
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}
		try {
			bao.close();
		} catch (Exception e) {
		}
		try {
			oos.close();
		} catch (Exception e) {
		}

		return b;
	}

	/**
	 * 
	 * Create a string from this object vector.
	 */

	public static String objectVectorToString(Vector v) {

		String toReturn = "";
		Object o = null;
		try {

			for (int i = 0; i < v.size(); i++) {
				o = v.elementAt(i);
				toReturn += objectToString(o);
			}
		} catch (Exception e) {
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
			return null;
		}

		return toReturn;

	}

	/**
	 * This method takes the passed String and converts it to a java.util.Date
	 * 
	 * @param s
	 *            String
	 * @return a new java.util.Date
	 */

	public static Date parseDate(String s) {
		DateFormat df = null;
		Date d = null;

		String pattern = (new SimpleDateFormat()).toPattern();
		String year = "";
		int newyear = 0;
		int mdx = 0;
		int ddx = 0;
		int ydx = 0;
		int idx = 0;

		if (s == null) {
			return null;
		}
		if (s.length() < 1) {
			return null;
		}

		try {
			df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			// Set the timezone of the DateFormat to our default
			df.setTimeZone(TimeZone.getDefault());
			d = df.parse(s, new ParsePosition(0));
			Calendar cal = df.getCalendar();
			cal.setTime(d);
			int tempyear = cal.get(Calendar.YEAR);
			if (((tempyear) - 1900) < 70 && s.indexOf(String.valueOf(tempyear)) < 0) {
				cal.set(Calendar.YEAR, (tempyear) + 100);
			}
			d = cal.getTime();

		} catch (Exception exception) { // try again with the long format
			try {
				df = DateFormat.getDateInstance(DateFormat.LONG);
				// Set the timezone of the DateFormat to our default
				df.setTimeZone(TimeZone.getDefault());
				d = df.parse(s, new ParsePosition(0));
				Calendar cal = df.getCalendar();
				cal.setTime(d);
				int tempyear = cal.get(Calendar.YEAR);
				if (((tempyear) - 1900) < 70 && s.indexOf(String.valueOf(tempyear)) < 0) {
					cal.set(Calendar.YEAR, (tempyear) + 100);
				}
				d = cal.getTime();
			} catch (Exception e3) {
				try {
					// try and create a new date with the string.
					d = new Date(s);

				} catch (Exception e4) {
					return null;
				}
			}
		}

		try {
			if (d == null) {
				d = new Date(s);
			}
		} catch (Exception e) {
		}

		if (d == null) {
			try {

				// get sample date string of current locale
				// -- test for string position of date attribute
				// -- get year field out of string
				// -- correct year value
				// -- Create new date with the corrected date string.

				mdx = pattern.indexOf("M");
				ydx = pattern.indexOf("y");
				ddx = pattern.indexOf("d");

				String seperator = "-";
				if ((idx = s.indexOf("-")) == -1) {
					seperator = "/";
				}

				if ((ydx > mdx) && (ydx > ddx)) { // year last
					idx = s.lastIndexOf(seperator) + 1;
				} else if ((ydx < mdx) && (ydx < ddx)) { // year first
					idx = 0;
				} else { // year in the middle
					idx = s.indexOf(seperator) + 1;
				}

				year = s.substring(idx, idx + 2);
				newyear = FCUtilities.toInt(year);
				if (newyear < 70) {
					s = s.substring(0, idx) + (2000 + newyear)
							+ s.substring(idx + 2);
				} else {
					s = s.substring(0, idx) + (1900 + newyear)
							+ s.substring(idx + 2);
				}

				// try and create a new date with the corrected string.
				d = new Date(s);
			} catch (Exception e) {
			}
		}
		return d;
	}

	public static final String reverseString(String source) {
		int len = source.length();
		StringBuffer dest = new StringBuffer(len);

		for (int i = (len - 1); i >= 0; i--)
			dest.append(source.charAt(i));
		return dest.toString();
	}

	public static String conversionNumberFormat(String source) {
		if (source == null || source.equals(""))
			return "";
		int decimalPointIndex = source.indexOf('.');
		String upperNum = "";
		String lowerNum = "";
		String isSign = "";
		boolean flag = true;
		if (decimalPointIndex == -1)
			upperNum = source;
		else {
			upperNum = source.substring(0, decimalPointIndex);
			lowerNum = source.substring(decimalPointIndex + 1);
		}

		if ((upperNum.charAt(0) == '-')) {
			isSign = "-";
			upperNum = upperNum.substring(1);
		}

		if (upperNum.length() <= 3) {
			return lowerNum.equals("") ? (isSign) + upperNum : (((isSign)
					+ upperNum + '.' + lowerNum));
		}
		int len = upperNum.length();
		StringBuffer sb = new StringBuffer(reverseString(upperNum));
		for (int i = 3; i < len; len++, i = i + 4) {
			sb.insert(i, ",");
		}

		return lowerNum.equals("") ? (isSign)
				+ reverseString(sb.toString()) : (((isSign)
				+ reverseString(sb.toString()) + '.' + lowerNum));
	}

	/**
	 * Creates a formatted string representation of a double
	 * 
	 * @param double
	 *            - source, int - number of digits after the decimal point
	 * @return String
	 */

	public static String NumberFormat(double source, int point) {
		StringBuffer pattern = new StringBuffer("#,##0");
		if (point > 0) {
			pattern.append(".");
		}
		for (int i = 0; i < point; i++) {
			pattern.append("0");
		}
		NumberFormat nf = new DecimalFormat(pattern.toString());
		return nf.format(source);
	}

	/**
	 * Creates a formatted string representation of a date
	 * 
	 * @param Date
	 *            - date, String - datePattern
	 * @return String - the date formatted with datePattern
	 */

	public static String dateToString(Date date, String datePattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern,
				Locale.KOREA);
		String str_date = dateFormat.format(date);
		return str_date;
	}

	/**
	 * Creates a formatted string representation of a db timestamp
	 * "yyyy-MM-dd HH:mm:ss"
	 * 
	 * @param String
	 *            - SQL timestamp, String - datePattern
	 * @return String - the date formatted with datePattern, or null when it does not parse
	 */

	public static String SQLDateToString(String sqlDate, String datePattern) {
		if (sqlDate == null || sqlDate.equals(""))
			return null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		Date date = null;
		try {
			date = dateFormat.parse(sqlDate);
		} catch (ParseException e) {
			System.out.println("Unparseable using(SQLDateToString) : "
					+ dateFormat);
			return null;
		}
		return dateToString(date, datePattern);
	}

	/*
	 * This method takes the passed String and converts it to a java.util.Date
	 * 
	 * @param s String
	 * 
	 * @return a new java.util.Date
	 */

	public static Date parseDate(String s, Locale locale) {
		DateFormat df = null;
		Date d = null;

		String pattern = (new SimpleDateFormat()).toPattern();
		String year = "";
		int newyear = 0;
		int mdx = 0;
		int ddx = 0;
		int ydx = 0;
		int idx = 0;

		if (s == null) {
			return null;
		}
		if (s.length() < 1) {
			return null;
		}

		try {
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			// Set the timezone of the DateFormat to our default
			df.setTimeZone(TimeZone.getDefault());
			d = df.parse(s, new ParsePosition(0));
			Calendar cal = df.getCalendar();
			cal.setTime(d);
			int tempyear = cal.get(Calendar.YEAR);
			if (((tempyear) - 1900) < 70 && s.indexOf(String.valueOf(tempyear)) < 0) {
				cal.set(Calendar.YEAR, (tempyear) + 100);
			}
			d = cal.getTime();

		} catch (Exception exception) { // try again with the long format
			try {
				df = DateFormat.getDateInstance(DateFormat.LONG, locale);
				// Set the timezone of the DateFormat to our default
				df.setTimeZone(TimeZone.getDefault());
				d = df.parse(s, new ParsePosition(0));
				Calendar cal = df.getCalendar();
				cal.setTime(d);
				int tempyear = cal.get(Calendar.YEAR);
				if (((tempyear) - 1900) < 70 && s.indexOf(String.valueOf(tempyear)) < 0) {
					cal.set(Calendar.YEAR, (tempyear) + 100);
				}
				d = cal.getTime();
			} catch (Exception e3) {
				try {
					// try and create a new date with the string.
					d = new Date(s);

				} catch (Exception e4) {
					return null;
				}
			}
		}

		try {
			if (d == null) {
				d = new Date(s);
			}
		} catch (Exception e) {
		}

		if (d == null) {
			try {
				// get sample date string of current locale
				// -- test for string position of date attribute
				// -- get year field out of string
				// -- correct year value
				// -- Create new date with the corrected date string.

				mdx = pattern.indexOf("M");
				ydx = pattern.indexOf("y");
				ddx = pattern.indexOf("d");

				String seperator = "-";
				if ((idx = s.indexOf("-")) == -1) {
					seperator = "/";
				}

				if ((ydx > mdx) && (ydx > ddx)) { // year last
					idx = s.lastIndexOf(seperator) + 1;
				} else if ((ydx < mdx) && (ydx < ddx)) { // year first
					idx = 0;
				} else { // year in the middle
					idx = s.indexOf(seperator) + 1;
				}

				year = s.substring(idx, idx + 2);
				newyear = FCUtilities.toInt(year);
				if (newyear < 70) {
					s = s.substring(0, idx) + (2000 + newyear)
							+ s.substring(idx + 2);
				} else {
					s = s.substring(0, idx) + (1900 + newyear)
							+ s.substring(idx + 2);
				}

				// try and create a new date with the corrected string.
				d = new Date(s);
			} catch (Exception e) {
			}
		}

		return d;
	}

	/**
	 * Remove a global
	 */
	public static void removeGlobal(String key) {
		globals.remove(key);
	}

	/**
	 * round the supplied value to the supplied precision
	 * 
	 * @param double
	 *            - number, int - precision.
	 * @return double
	 */

	public static double roundDouble(double number, int precision) {
		String s = "" + number;
		if (s.equals("0"))
			return number;
		BigDecimal bd;
		if (s.indexOf('E') != -1) {
			bd = new BigDecimal(number);
		} else {
			bd = new BigDecimal(s);
		}

		bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
		number = bd.doubleValue();

		return number;
	}

	/**
	 * round the supplied value to the supplied precision
	 * 
	 * @param double
	 *            - number, int - precision.
	 * @return String
	 */
	public static String roundString(double number, int precision) {
		String s = "" + number;
		BigDecimal bd;

		// use the double itself when the string is in scientific notation
		if (s.indexOf('E') != -1) {
			bd = new BigDecimal(number);
		} else {
			bd = new BigDecimal(s);
		}
		bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
		return bd.toString();
	}

	/**
	 * Set if we are a the client
	 */
	
	public static void setAtClient(boolean b) {
		atClient = b;
	}
	
	/**
	 * Set the global by key to value. A null key is ignored and a null value
	 * is stored as an empty string.
	 */
	public static void setGlobal(String key, Object val) {
		if (val == null)
			val = "";
		if (key != null)
			globals.put(key, val);
	}

	/**
	 * Returns a boolean object from this string representation
	 * 
	 * @param s
	 *            String
	 * @return a boolean object
	 */

	public static boolean toBool(String s) {
		try {
			s = s.trim();
			if (s.equalsIgnoreCase("true")) {
				return true;
			}
			if (Integer.parseInt(s) > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * This method takes the passed String and converts it to a java.util.Date
	 * 
	 * @param s
	 *            String
	 * @return a new java.util.Date
	 */

	public static Date toDate(String s) {
		Date d = null;

		// Trim off the leading and trailing whitespace
		s = s.trim();

		try {
			// expected format: yyyyMMddHHmm
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
			d = df.parse(s);
		} catch (ParseException parseexception) {
			System.out.println("In TXUtilities.toDate: invalid format ->" + s);

			try {
				s = FCUtilities.fixGMTDate(s);
				d = new Date(s);

			} catch (Exception e) {
				System.out.println("Exception creating new utilDate " + e
						+ " s = " + s);
				return null;
			}
		}
		return d;
	}

	/**
	 * This method takes the passed String and converts it to a java.util.Date
	 * 
	 * @param s
	 *            String
	 * @return a new java.util.Date
	 */

	public static Date toDate_rfx(String s) {
		Date d = null;

		// Trim off the leading and trailing whitespace
		s = s.trim();

		try {
			// expected format: yyyy-MM-dd HH:mm
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			d = df.parse(s);
		} catch (ParseException parseexception) {
			System.out.println("In TXUtilities.toDate: invalid format ->" + s);
			try {
				s = FCUtilities.fixGMTDate(s);
				d = new Date(s);

			} catch (Exception e) {
				System.out.println("Exception creating new utilDate " + e
						+ " s = " + s);
				return null;
			}
		}
		return d;
	}

	/**
	 * Returns a Date object from this long (as a string) representation
	 * 
	 * @param s
	 *            String
	 * @return a Date object
	 */

	public static Date toLongDate(String s) {
		Date d = null;

		if (s == null) {
			return null;
		}
		if (s.length() < 1) {
			return null;
		}

		try {
			long date = Long.parseLong(s);
			d = new Date(date);

		} catch (Exception e) {
			System.out.println("Exception creating new utilDate " + e + " s = "
					+ s);
			return null;
		}
		return d;

	}

	/**
	 * This method takes a date of the format yyyy-MM-dd and converts it to
	 * MM-dd-yyyy
	 * 
	 * @param s
	 *            String
	 * @return String
	 */

	public static String toDateFormat(String s) {

		int idx = -1;
		int zdx = -1;
		String ret = "";
		if (s == null)
			return s;

		s = FCUtilities.fixGMTDate(s);
		if ((idx = s.indexOf("-")) < 4) // this is probably already in the right
										// format
			return s;
		zdx = s.lastIndexOf("-") + 3;
		s = s.substring(0, zdx);
		ret = s.substring(5, zdx) + "-" + s.substring(0, 4);

		return ret;
	}

	public static String toDateDispFormat(String s) {

		if (s == null || s.equals("")) {
			return "";
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return dateFormat.format(toDate(s));
	}

	public static String toDateDispFormat_rfx(String s) {

		if (s == null || s.equals("")) {
			return "";
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(toDate(s));

	}

	// Server Date Date object to Long Format
	public static String toDateLongFormat(String s) {
		try {
			DateFormat df = null;

			if (s == null) {
				return null;
			}
			if (s.length() > 0) {
				if (s.indexOf("-", 0) < 0)
					s = toSQLDate(s).toString();
			}

			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

			Date dt = df.parse(s);
			long timeMillis = dt.getTime();
			Long myDate = new Long(timeMillis);
			myDate.toString();

			return (myDate.toString());
		} catch (Exception e) {
			if (!s.equals(""))
				System.out.println("toDateLongFormat(" + s
						+ ") does not work!!! fix me!!!!!! :" + e);
			return null;
		}
	} // toDateLongFormat()

	// Server Date Date object to Long Format
	public static String toDateTimeLongFormat(String s) {
		try {
			if (s == null) {
				return null;
			}
			if (s.length() > 0) {
				if (s.indexOf("-", 0) < 0)
					s = new Date(toSQLDate(s).getTime()).toString();
			}

			DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy",
					Locale.US);

			Date dt = df.parse(s);
			long timeMillis = dt.getTime() + 43200000; // adds 12 hours
			Long myDate = new Long(timeMillis);
			myDate.toString();

			return (myDate.toString());
		} catch (Exception e) {
			if (!s.equals(""))
				System.out.println("toDateTimeLongFormat(" + s
						+ ") does not work!!! fix me!!!!!! :" + e);
			return null;
		}
	} // toDateTimeLongFormat()

	/**
	 * This method takes the passed String and converts it to a
	 * java.sql.Timestamp
	 */

	public static Timestamp toSQLDate(String s) {
		try {
			System.out.println("toSQLDate s : " + s);
			System.out.println("toSQLDate toDate(s) : " + toDate(s));
			System.out.println("toSQLDate toDate(s).getTime() : "
					+ toDate(s).getTime());
			return new Timestamp(FCUtilities.toDate(s).getTime());
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * This method takes the passed String and converts it to a java.sql.Date
	 */

	public static java.sql.Date toSQLDate2(String s) {
		try {
			return new java.sql.Date(FCUtilities.toDate(s).getTime());
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Returns a double object from this string representation
	 * 
	 * @param s
	 *            String
	 * @return a double object
	 */

	public static double toDouble(String s) {
		try {
			s = s.trim();
			String newString = FCStringUtilities.replaceText(s, ",", "");
			return Double.valueOf(newString).doubleValue();
		} catch (Exception exception) {
			return 0.0;
		}
	}

	public static double toDouble(String s, Locale loc) {
		double ret = 0.0;
		NumberFormat nf = NumberFormat.getInstance();
		if (s == null || s.length() < 1) {
			return ret;
		}
		try {
			s = s.trim(); // trim out whitespace
			if (loc != null) {
				nf = NumberFormat.getInstance(loc);
			}
			ret = nf.parse(s).doubleValue();
		} catch (Exception e) {
			System.out.println("Exception converting to double with locale of "
					+ loc + " and String of " + s);
			e.printStackTrace();
		}
		return ret;

	}

	public static double toDoubleM(String s) {
		try {
			s = s.trim();
			String newString = FCStringUtilities.replaceText(s, ",", "");
			return Double.valueOf(newString).doubleValue();
		} catch (Exception exception) {
			return -9999.0;
		}
	}

	public static double bitsToDouble(String s) {
		try {
			s = s.trim();
			double temp = Double.longBitsToDouble(new Long(s).longValue());
			return temp;
		} catch (Exception exception) {
			return 0.0;
		}
	}

	public static String doubleToBits(String s) {
		try {
			s = s.trim();
			if (s == null || s.equals("")) {
				s = "0";
			}
			long doubleBits = Double.doubleToLongBits(new Double(s)
					.doubleValue());
			return (new Long(doubleBits)).toString();
		} catch (Exception exception) {
			return "0";
		}
	}

	/**
	 * Returns a float object from this string representation
	 * 
	 * @param s
	 *            String
	 * @return a float object
	 */

	public static float toFloat(String s) {
		try {
			s = s.trim();
			return Float.valueOf(s).floatValue();
		} catch (Exception exception) {
			return (float) 0.0;
		}
	}

	/**
	 * Returns an integer object from this string.
	 * 
	 * @param s
	 *            String
	 * @return an integer object
	 */
	public static int toInt(String s) {
		int idx = 0;
		if (s == null)
			return 0;
		if ((idx = s.indexOf(".")) >= 0)
			s = s.substring(0, idx);

		try {
			s = s.trim();
			String newString = FCStringUtilities.replaceText(s, ",", "");
			return Integer.valueOf(newString).intValue();

		} catch (Exception exception) {

			return 0;
		}
	}

	public static int toInt(String s, Locale loc) {
		int ret = 0;
		NumberFormat nf = NumberFormat.getInstance();
		if (s == null || s.length() < 1) {
			return ret;
		}
		try {
			s = s.trim(); // trim out whitespace
			if (loc != null) {
				nf = NumberFormat.getInstance(loc);
			}
			ret = nf.parse(s).intValue();
		} catch (Exception e) {
			System.out.println("Exception converting to int with locale of "
					+ loc + " and String of " + s);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns an long object from this string.
	 * 
	 * @param s
	 *            String
	 * @return an long object
	 */

	public static long toLong(String s) {
		int idx = 0;
		DecimalFormat df = null;
		if (!(s == null || s.length() < 1)) {

			try {
				s = s.trim();
				s = FCStringUtilities.replaceText(s, ",", "");
				if (s.indexOf("E") > 0) { // see if this is e notation
					try {
						df = new DecimalFormat();
						return ((Long) df.parse(s, new ParsePosition(0)))
								.longValue();
					} catch (Exception e) {
						System.out.println("Exception using e notation " + e);
					}
				}
				if ((idx = s.indexOf(".")) >= 0) {
					s = s.substring(0, idx);
				}
				return Long.valueOf(s).longValue();
			} catch (Exception exception) {
			}
		}

		return 0;

	}

	public static long toLong(String s, Locale loc) {
		long ret = 0L;
		NumberFormat nf = NumberFormat.getInstance();
		if (s == null || s.length() < 1) {
			return ret;
		}
		try {
			s = s.trim(); // trim out whitespace
			if (loc != null) {
				nf = NumberFormat.getInstance(loc);
			}
			ret = nf.parse(s).longValue();
		} catch (Exception e) {
			System.out.println("Exception converting to long with locale of "
					+ loc + " and String of " + s);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Converts a properly formatted number to english which can be used by the
	 * java.lang.float or lang.int classes.
	 * 
	 * @param source
	 *            String - properly formatted number according to the current
	 *            locale.
	 * @return String - number formatted for lang.int and lang.float classes.
	 */
	public static String convertSymbolsToDecimal(String source) {
		String seperator = null;
		String decimal = null;
		if (source == null) {
			return null;
		}

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();

		seperator = String.valueOf(dfs.getGroupingSeparator());
		decimal = String.valueOf(dfs.getDecimalSeparator());

		// remove seperators
		int idx = -1;
		String s1, s2;
		while ((idx = source.indexOf(seperator, idx + 1)) >= 0) {
			s1 = source.substring(0, idx);
			s2 = source.substring(idx + 1, source.length());
			source = s1 + s2;
			idx++;
		}

		// add period for decimal
		idx = source.indexOf(decimal, idx + 1);
		if (idx != -1) {
			String before = source.substring(0, idx);
			String after = source.substring(idx + 1, source.length());
			source = before + "." + after;
			idx++;
		}

		return source;
	}

	/**
	 * Converts the decimal symbols to decimal format decimals in english
	 * (periods). For Example: 2,360.47 would be converted to 2360.47.
	 * 
	 * String source - a string to be converted to a number format used by
	 * lang.float or lang.double boolean locSource - true if the source string
	 * is using localized symbols. If false, then the source string is assumed
	 * to be using decimal symbols.
	 */
	public static String convertSymbolsToLocalizedDecimal(String source,
			boolean locSource) {
		// set default char symbols (english)
		String seperator = ",";
		String decimal = ".";

		if (source == null) {
			return null;
		}

		if (locSource) {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();

			source = FCFormat.stripCharsFromString(source, " ");
			// also strip non-breaking spaces
			source = FCFormat.stripCharsFromString(source, "\u00a0");

			seperator = String.valueOf(dfs.getGroupingSeparator());
			decimal = String.valueOf(dfs.getDecimalSeparator());

		}

		// remove unnecessary chars
		int idx = -1;
		String s1, s2;
		while ((idx = source.indexOf(seperator, idx + 1)) >= 0) {
			s1 = source.substring(0, idx);
			s2 = source.substring(idx + 1, source.length());
			source = s1 + s2;
			idx++;
		}

		// add period for decimal
		idx = source.indexOf(decimal, idx + 1);
		if (idx != -1) {
			String before = source.substring(0, idx);
			String after = source.substring(idx + 1, source.length());
			source = before + "." + after;
			idx++;
		}

		return source;
	}

	/**
	 * Returns the decimal separator of the session user's locale.
	 * 
	 * @return String - the decimal separator of the session user's locale.
	 */

	public static String getSessionUserDecimalSeparator() {
		String ret = null;
		Locale loc = FCUtilities.getSessionUserLocale();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
		ret = "" + dfs.getDecimalSeparator();
		return ret;
	}

	/**
	 * This method will get the session user's locale, or null if none is set.
	 * 
	 * @return Locale - session user's locale.
	 */
	public static Locale getSessionUserLocale() {
		return FCUtilities.sessionUserLocale;
	}

	/**
	 * Sort two arrays based on one array
	 * 
	 * @param key
	 *            the one to sort on
	 * 
	 * @param intarray
	 *            the one to follow the same sorting process
	 * 
	 * @param inOrder
	 *            true for ascending, false for descending order
	 */
	public static void sortArrays(CollationKey[] key, int[] intArray,
			boolean inOrder) {
		int position = 0;

		if (inOrder)

			// here we do nested loop and comparing
			// we compare the first element with the rest
			// the first element gets swapped with the lower values
			// when we reach the end it moves on to the second ect.
			for (int i = 0; i < key.length; i++) {
				for (int j = i + 1; j < key.length; j++) {
					if (key[i].compareTo(key[j]) > 0) {
						CollationKey temp = key[i];
						position = intArray[i];
						key[i] = key[j];
						intArray[i] = intArray[j];
						key[j] = temp;
						intArray[j] = position;
					}
				}
			}
		else
			for (int i = 0; i < key.length; i++) {
				for (int j = i + 1; j < key.length; j++) {
					if (key[i].compareTo(key[j]) < 0) {
						CollationKey temp = key[j];
						position = intArray[j];
						key[j] = key[i];
						intArray[j] = intArray[i];
						key[i] = temp;
						intArray[i] = position;
					}
				}
			}
	}

	public static String getTimeStamp() {
		SimpleDateFormat d = new SimpleDateFormat(
				"yyyy-MM-dd'T'hh:mm:ss'-0'S':'SS");
		return d.format(new Date());
	}

	public static String getPayLoadID() {

		Integer randomID = new Integer((int) (Math.random() * 99));
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddhhmmssSSS");

		String payload = d.format(new Date())
				+ (randomID.intValue() <= 9 ? "0" + randomID.toString()
						: randomID.toString()) + "@marketplace.ariba.com";

		return payload;
	}

	public static String[] sort(String[] s) {
		String[] s2 = new String[s.length];

		int n = s.length;

		// Bubble sort
		s2 = s;
		for (int i = n - 1; i >= 0; i--) {
			for (int j = 0; j < i; j++) {
				if (s2[j].compareTo(s2[j + 1]) > 0) {
					String temp = s2[j];
					s2[j] = s2[j + 1];
					s2[j + 1] = temp;
				}
			}
		}
		return s2;
	}

	public static void quickSort(CollationKey[] key, int[] intArray, int low,
			int high, boolean inOrder) {

		int lo = low;
		int hi = high;
		int holder = 0;

		if (lo >= hi) {
			return;
		} else if (lo == hi - 1) {
			/*
			 * sort a two element list by swapping if necessary
			 */
			if (inOrder) {
				if (key[lo].compareTo(key[hi]) > 0) {
					holder = intArray[lo];
					CollationKey temp = key[lo];

					intArray[lo] = intArray[hi];
					intArray[hi] = holder;
					key[lo] = key[hi];
					key[hi] = temp;
				}
			} else {
				if (key[hi].compareTo(key[lo]) > 0) {
					CollationKey temp = key[lo];
					holder = intArray[lo];
					intArray[lo] = intArray[hi];
					intArray[hi] = holder;
					key[lo] = key[hi];
					key[hi] = temp;
				}
			}
			return;
		}

		/*
		 * Pick a pivot and move it out of the way
		 */
		// Pick the middle element as pivot and swap it with the element at
		// hi.
		CollationKey pivot = key[(lo + hi) / 2];
		int pivotInt = intArray[(lo + hi) / 2];
		key[(lo + hi) / 2] = key[hi];
		key[hi] = pivot;
		intArray[(lo + hi) / 2] = intArray[hi];
		intArray[hi] = pivotInt;

		while (lo < hi) {
			/*
			 * Search forward from a[lo] until an element is found that is
			 * reverse ordered with the pivot
			 */
			if (inOrder) {
				while ((key[lo].compareTo(pivot) <= 0) && lo < hi) {

					lo++;
				}
			} else {
				while ((key[lo].compareTo(pivot) >= 0) && lo < hi) {

					lo++;
				}
			}

			/*
			 * Search backward from a[hi] until an element is found that is
			 * reverse ordered with the pivot
			 */
			if (inOrder) {
				while ((pivot.compareTo(key[hi]) <= 0) && lo < hi) {

					hi--;
				}
			} else {
				while ((pivot.compareTo(key[hi]) >= 0) && lo < hi) {

					hi--;
				}
			}

			/*
			 * Swap elements a[lo] and a[hi]
			 */
			if (lo < hi) {

				CollationKey temp = key[lo];
				holder = intArray[lo];
				key[lo] = key[hi];
				key[hi] = temp;
				intArray[lo] = intArray[hi];
				intArray[hi] = holder;
			}
		}
		/*
		 * Put the median in the "center" of the list
		 */
		key[high] = key[hi];
		key[hi] = pivot;
		intArray[high] = intArray[hi];
		intArray[hi] = pivotInt;

		/*
		 * Recursive calls, elements a[low] to a[lo-1] and a[hi+1] to a[high]
		 */
		quickSort(key, intArray, low, lo - 1, inOrder);
		quickSort(key, intArray, hi + 1, high, inOrder);

	}

	/**
	 * Replaces characters in a String
	 * 
	 * @param String
	 *            [] replaceWhat - ['string_to_be_matche'...etc.] these are the
	 *            variables to be matched with a value
	 * @param String
	 *            [] replaceWith - ['value_to_replace'...etc.] these are the
	 *            values
	 * @param String
	 *            cxmlOrder - original string to be matched and replace
	 */
	public static String createOrderString(String[] replaceWhat,
			String[] replaceWith, String cxmlOrder) {
		for (int i = 0; i < replaceWhat.length
				&& replaceWhat.length == replaceWith.length; i++) {
			String what = replaceWhat[i];
			String with = replaceWith[i];

			int j = -1;
			String x;
			while ((j = cxmlOrder.indexOf(what)) != -1) {
				x = new String();
				x = cxmlOrder.substring(0, j);

				x = x + with;
				x = x + cxmlOrder.substring(j + what.length(), cxmlOrder
						.length());
				cxmlOrder = x;
			}
		}
		return cxmlOrder;
	}

	public static String cutStringBytes(String iString, int cutLen) {
		byte[] bytes = iString.getBytes();
		int len = bytes.length;

		if (len <= cutLen) {
			return iString;
		} else {
			int counter = 0;
			if (cutLen >= len) {
				return iString + spaces(cutLen - len);
			}
			for (int i = cutLen - 1; i >= 0; i--) {
				if ((bytes[i] & 0x80) != 0) { // if between 80~FF
					counter++;
				}
			}
			return new String(bytes, 0, cutLen + (counter % 2));
		}
	}

	public static String spaces(int count) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < count; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	public static String
	// 프론트 LOCALE에 맞추어 LOCALE을 정의
	retrieveLocaleFromList(String localeString, String localeList,
			String defString) {
		StringTokenizer localeTokenizer = null;
		String singleSessionLocale = null;
		String language = null;
		String country = null;
		String variant = null;
		boolean localeExists = false;
		int index = 0;

		if (localeString == null || localeList == null) {
			return defString;
		}

		localeTokenizer = new StringTokenizer(localeString, ",");
		if ((localeTokenizer).hasMoreElements()) {
			localeString = localeTokenizer.nextToken();
		}

		localeString = localeString.replace('-', '_');
		localeTokenizer = new StringTokenizer(localeString, "_");
		if ((localeTokenizer).hasMoreElements()) {
			language = localeTokenizer.nextToken().toLowerCase();
		}
		if ((localeTokenizer).hasMoreElements()) {
			country = localeTokenizer.nextToken().toUpperCase();
		} else {
			country = "";
		}
		if (localeTokenizer.hasMoreElements()) {
			variant = localeTokenizer.nextToken();
		} else {
			variant = "";
		}

		Locale tempLocale = new Locale(language, country, variant);

		if (tempLocale.getCountry().equals("95")) {
			if (tempLocale.getVariant() == null) {
				while (index > -1) {
					index = localeString.indexOf("_95");
					localeString = FCStringUtilities.replaceText(localeString,
							"_95", null);
				}

			} else {
				localeString = (new Locale(tempLocale.getLanguage(), tempLocale
						.getVariant())).toString();
			}
		}
		tempLocale = null;

		// see if the language + country + variant match
		if (variant != "") {
			localeString = language + "_" + country + "_" + variant;
			localeTokenizer = new StringTokenizer(localeList, ",");
			while (localeTokenizer.hasMoreElements()) {
				singleSessionLocale = localeTokenizer.nextToken();
				if (singleSessionLocale.equals(localeString)) {
					localeExists = true;
					break;
				}
			}
		}

		// see if the language + country match
		if (!localeExists && country != "") {
			localeString = language + "_" + country;
			localeTokenizer = new StringTokenizer(localeList, ",");
			while (localeTokenizer.hasMoreElements()) {
				singleSessionLocale = localeTokenizer.nextToken();
				if (singleSessionLocale.equals(localeString)) {
					localeExists = true;
					break;
				}
			}
		}

		// see if the language alone matches
		if (!localeExists) {
			localeString = language;
			localeTokenizer = new StringTokenizer(localeList, ",");
			while (localeTokenizer.hasMoreElements()) {
				singleSessionLocale = localeTokenizer.nextToken();
				if (singleSessionLocale.equals(language)) {
					localeExists = true;
					localeString = language + "_";
					break;
				}
			}
		}

		if (!localeExists) {
			localeString = defString;
		}
		return localeString;
	}

	public static HashMap compareMaps(HashMap h1, HashMap h2) {
		Set s = h1.entrySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			if (h2.containsKey(e.getKey())) {
				h2.remove(e.getKey());
			}
		}
		return h2;
	}

	public static Date toSetDateFormat(String param) {
		try {
			if (param == null)
				return null;
			return (Date) (Formatter
					.parse(param, "java.sql.Types[91]", Locale.KOREA));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean moveFile(String org, String target) {
		boolean isMove = true;
		for (int i = 0; i < org.length(); i++) {
			File sf = new File(org);
			if (sf.exists()) {
				File tf = new File(target);
				createDir(target);
				isMove = sf.renameTo(tf);
			}
		}
		return isMove;
	}

	public static void createDir(String s) {
		int i = 0;
		int j = s.lastIndexOf(System.getProperty("file.separator"));

		for (i = s.indexOf(System.getProperty("file.separator")); i > -1 && i <= j; i = s
				.indexOf(System.getProperty("file.separator"), i + 1)) {
			if (s.substring(0, i).compareTo("") != 0) {
				File dir = new File(s.substring(0, i));
				if (!dir.isDirectory()) {
					dir.mkdir();
				}
			}
		}
	}

	/**
	 * 
	 * Replace Null with String
	 * 
	 */
	public static String NulltoString(String s) {

		if (s == null) {
			s = "";
		}

		return s;
	}

	/**
	 * 
	 * unicode encoding
	 * 
	 */
	public static String encode(String s) {
		StringBuffer uni_s = new StringBuffer();
		String temp_s = null;
		for (int i = 0; i < s.length(); i++) {
			temp_s = Integer.toHexString((int) s.charAt(i));
			uni_s
					.append("\\u"
							+ ("0000" + temp_s).substring(temp_s.length()));
		}
		return uni_s.toString();
	}

	public static String escapeDecode(String uni) {
		StringBuffer str = new StringBuffer();
		for (int i = uni.indexOf("%u"); i > -1; i = uni.indexOf("%u")) {
			str.append(uni.substring(0, i));
			str.append(String.valueOf((char) Integer.parseInt(uni.substring(
					i + 2, i + 6), 16)));
			uni = uni.substring(i + 6);
		}
		str.append(uni);
		return str.toString();
	}

	/**
	 * ISO-8859-1 로 읽힌 문자열을 KSC5601 로 다시 디코딩한다.
	 */
	public static String toKorean(String s) {
		try {
			if (s == null || s.length() == 0)
				return null;
			return s = new String(s.getBytes("8859_1"), "KSC5601");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String getDisplayPrice(double mon) {
		try {
			DecimalFormat deformat = new DecimalFormat("#,###.##");
			String fp = deformat.format(Double.parseDouble(String.valueOf(mon)));

			return fp;
		} catch (Exception e) {
			return "0";
		}

	}

	public static BUObjectCache statuses = null;

	/**
	 * Get the array of statuses and return the name of the status that match
	 * the status given
	 * 
	 * @return java.lang.String
	 * @param stat
	 *            java.lang.String
	 * @param substat
	 *            java.lang.String
	 */
	public static String findStatus(String stat, String substat) {
		BUObject s = null;
		if (!isStatusLoaded())
			return null;
		for (int i = 0; i < statuses.size(); i++) {
			s = (BUObject) (statuses.get(i));
			if (s.get("Ostatus").toString().equals(stat)
					&& s.get("Osubstatus").toString().equals(substat))
				return s.get("Ostatusname");
		}
		return "";
	}

	public static String hanChk(String num) {
		String[] hanNumber = { "영", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구" };
		String[] fourFour = { "일", "만", "억", "조" };
		String[] fourDigit = { "일", "십", "백", "천" };
		String delimiter = " ";
		int bPos = 0;
		int sPos = 0;
		int digit = 0;
		String szDigit = "";
		boolean is_start = false;
		boolean appendFF = false;
		int len = num.length();

		String szHan = "";

		for (int i = len - 1; i >= 0; i--) {
			szDigit = num.substring(i, i + 1);

			digit = Integer.parseInt(szDigit);
			if (digit != 0) {
				if (bPos != 0 && sPos == 0) {
					if (is_start) { // 영이외의 숫자가 이미 들어 왔었다면...
						szHan += delimiter;
					}
					szHan += fourFour[bPos];
					appendFF = false;
				}
				if (bPos != 0 && appendFF) {
					if (is_start) { // 영이외의 숫자가 이미 들어 왔었다면...
						szHan += delimiter;
					}
					szHan += fourFour[bPos];
					appendFF = false;
				}
				if (sPos != 0) {
					szHan += fourDigit[sPos];
				}
				szHan += hanNumber[digit];
				is_start = true;
			} else { // digit == 0
				if (sPos == 0 && bPos != 0) { // 앞이 영인동시에 현재 만단위 숫자
												// 처리중
					appendFF = true; // it will append the "만억조"
				}
			}
			sPos++;
			if (sPos % 4 == 0) {
				sPos = 0;
				bPos++;
				if (bPos >= 4) {
					return "(범위초과)";
				}
			}
		}
		if (is_start == false) {
			szHan += "영";
		}
		String rslt = "";
		for (int j = szHan.length() - 1; j >= 0; j--) {
			rslt += szHan.substring(j, j + 1);
		}
		return rslt;
	}

	public static void invokeTask(String login, List<Object> invocationContainers) {
		invocationContainers.add(login);
	}

	public static void transmitEvents(String login, List<Object> events) {
	    for (int i=0;i<events.size();i++) {

	    }
	}

	
	// ////////////////////////////////////////////////
	// Resource Table and Error Message Retrieval Methods
	// ///////////////////////////////////////////////

	public static FCMessageResourceTable resourceTable = null;

	/**
	 * 
	 * Get the message from the resource table.
	 */
	public static String getMessage(String key) {
		validateResourceTable();
		return toKorean(resourceTable.getMessage(key));
	}

	/**
	 * Validate the resource table.
	 */
	public static boolean validateResourceTable = true;

	public static void validateResourceTable() {
		if (validateResourceTable && resourceTable.isModified()) {
			try {
				resourceTable.reload();
			} catch (Exception e) {
			}
		}
	}

	
	public static String htmlSourcePrint(String htmlSource) {
		final char CHA_LEFT_BRACKET = '<';
		final char CHA_RIGHT_BRACKET = '>';
		final String STR_META_LEFT_BRACKET = "&lt";
		final String STR_META_RIGHT_BRACKET = "&gt";

		int Irow;
		char Ccharacter;

		StringBuffer changeTagBuffer = new StringBuffer(htmlSource);
		changeTagBuffer.ensureCapacity(htmlSource.length() * 2);

		try {
			for (Irow = changeTagBuffer.length() - 1; Irow > -1; Irow--) {
				Ccharacter = changeTagBuffer.charAt(Irow);
				if (Ccharacter == CHA_RIGHT_BRACKET) {
					changeTagBuffer.replace(Irow, Irow + 1,
							STR_META_RIGHT_BRACKET);

				} else if (Ccharacter == CHA_LEFT_BRACKET) {
					changeTagBuffer.replace(Irow, Irow + 1,
							STR_META_LEFT_BRACKET);

				}
			}
		} catch (java.lang.StringIndexOutOfBoundsException e) {
			changeTagBuffer = new StringBuffer("\n<pre>\n\n</pre>\n");
		}

		return changeTagBuffer.toString();

	}

	public static String RESOURCE_PATH = "resources/Tradeex";
	public static final String BASE_PARAM_NAME = "OBJECT_DATA";

	/**
	 * 
	 * Common value list
	 * 
	 */
	public static String UOM_DEFAULT_EA = "EA";

	// replaces quote, separator and comment characters with a backquote
	public static String replaceSpecialStr(String s) {
		
		if(s == null)
			return null;
		
		String[] etcValue = {"\'", "||", ";", "--", "\""};
	
		for(int i = 0 ; i < etcValue.length ; i ++){
			s = FCStringUtilities.replaceText(s, etcValue[i], "`");
		}
		return s;


	}
	
	
	public static String encrypt(String string) {
		StringBuffer result = null;
		try {
	    MessageDigest digest = MessageDigest.getInstance("SHA");
	    byte[] bytes = digest.digest(string.getBytes());
	    result = new StringBuffer(bytes.length * 2);
	    for (int i = 0; i < bytes.length; i++) {
	    	int byteValue = bytes[i] + 0x7F;
	    	String hex = Long.toHexString(byteValue).toUpperCase();
	    	result.append(hex);
	    }

			return result.toString();
			
		} catch (Exception e) {
			logger.error("Error: " + e);
			return null;
		}
	}

	// 문자열 치환
	public static String str_replace(String src, String oldstr, String newstr) {
		if (src == null)
			return null;

		StringBuffer dest = new StringBuffer("");
		try {
			int len = oldstr.length();
			int srclen = src.length();
			int pos = 0, oldpos = 0;

			while ((pos = src.indexOf(oldstr, oldpos)) >= 0) {
				dest.append(src.substring(oldpos, pos));
				dest.append(newstr);
				oldpos = pos + len;
			}

			if (oldpos < srclen)
				dest.append(src.substring(oldpos, srclen));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dest.toString();
	}
	

	public static ResourceBundle resource;
	public static final int WWW_STREAM_BUFFER_SIZE = 10240;

	public static final int STREAM_BUFFER_SIZE = 51200;

	/**
	 * 
	 * Constants
	 * 
	 */
	public static final String PARAMTEXT = "METHOD_PARAM";
	public static final String CLASSTEXT = "OBJECT_CLASS";
	public static final String METHODTEXT = "CLASS_METHOD";
	public static final String NONE_VALUE = "NONE";
	public static final long MS_IN_DAY = 86400000L;
	// change this to the values you want if you want to localize these strings.
	public static String noneFound = "None found. Try entering a different attribute or select another search criteria.";

	public static String noSearchAttributeEntered = "Attribute values must contain alphanumeric values. Try entering a different value.";

	public static String invalidPriceFormat = "You have entered an invalid price format. Try entering a positive number that does not exceed three decimal places. (Example: 217.511)";

	public static String invalidPriceBreakQuantity = "A price break quantity cannot be less than one. Try entering a number that is one or greater.";

	public static String duplicatePriceBreak = "You cannot have duplicate price break quantities. Try entering a different quantity";

	public static int maxRows = 100;

	public static String maxFindMessage = "More than 100 items have been found. Only the first 100 matches will be displayed.";

	// Alert box titles.
	public static String ALERT_TITLE = "Alert";
	public static String SUCCESS_TITLE = "Success";

	public static String TEMPSTRING = null;

	public static boolean isKeywordSearch = false;

	// to distinguish the data extension part so that it will not treated as
	// param directly
	public static final String DATA_EXTENSION = "DataExtension";

	// Iconography File names
	public static String Alert_GIF = "NoteAlertIcon.gif";
	public static String Caution_GIF = "CautionAlertIcon.gif";
	public static String Stop_GIF = "StopAlertIcon.gif";

	// variables to hold current icon source. Required for rollovers
	public static String currIconSource = null;

	// map indexes
	public static int selectedUserIndex = -1;
	public static long selectedCorpEntityIndex = -1;
	public static boolean isInternalAttachment = true;
	public static boolean hasUserCatalogs = false;
	public static boolean hasUserServices = false;
	public static boolean hasUserNonBsnCardServices = false;
	public static boolean hasUserBsnCardServices = false;

	// update icon for the requisition split page
	public static boolean splitChanged = false;
	// update icon for the requisition Summary page -- product
	public static boolean productChanged = false;
	// update icon for the requisition price change page
	public static boolean priceChanged = false;
	// update icon for the requisition Summary page
	public static boolean reqChanged = false;
	// update icon for the requisition RFQ page
	public static boolean rfqChanged = false;
	// update icon for many called funcitions that the region has been changed
	public static boolean shippingRegionChanged = false;
	// When this equals 2 get PRRules, 1 get Regions and PRRules, -1 get Defaults
	public static int rfqRebuild = 0;
	public static boolean reqGetDefaults = false;
	// update icon for the requisition purchase order page
	public static boolean pOChanged = false;
	// update icon for the requisition purchase order list.
	public static boolean poListChanged = false;
	// update icon for the Invoice list page.
	public static boolean invoiceListChanged = false;
	// update the auction create.
	public static boolean currencyChanged = false;
	// Address Changed
	public static boolean shippingContactChanged = false;
	// billingContactChanged
	public static boolean billingContactChanged = false;
	// Payment Method changed
	public static boolean paymentMethodChanged = false;
	// Shipping Method changed
	public static boolean shippingMethodChanged = false;
	// boolean holding Carrier Account
	public static boolean carrierAccountChanged = false;
	// update icon for My Info
	public static int accessGroupChanged = 0;
	// used when defaultLocationCheck is done.
	public static boolean costCenterhasChanged = false;
	// default currrency in Market for the user commodity net
	public static long marketDefaultCurrefitem = 0;
	// contains the index currently being edited
	public static int requisitionIndex = 0;
	public static int rfqIndex = 0;
	public static int suiNavigationIndex = 0;
	// contains the index currently being edited
	public static int productIndex = 0;
	// contains the curr service tab being viewed
	public static int currServiceTab = 0;
	//Service RFQ or Goods Rfq
	public static int rfqBottomPanelIndex = 0;
	// contains the boolean value of whether current loaded service is in the
	// current region.
	public static boolean serviceInRegion = false;
	// this boolean is set to true if the value NONE is in the code object list
	// for the cost center/Location require. This means that that value is no
	// longer selectable on the product pages
	public static boolean emptycostcenter = false;

	// shows whether the user has been to the defaults tab. will turn to true if
	// they have.
	public static boolean hasBeenToDefaults = false;
	// shows whether the user has been to the mgmt tab. will turn to true if
	// they have.
	public static boolean hasBeenToUserMgmt = false;
	// shows whether the user has been to the AccessAccount Info tab . will turn
	// to true if
	// they have.
	public static boolean hasBeenToAccessAcountInfoPanel = false;
	// shows whether the user has been to the User defaults tab. equals the
	// index of the last tab visited.
	public static int hasBeenToUserInfo = 0;
	// shows whether the user has been to the Catalog Mgmt tab.
	public static int hasBeenToCatalogMgmt = 0;
	// shows whether the user has been to the Service Mgmt tab.
	public static int hasBeenToServiceMgmt = 0;
	// shows whether the user has been to the My Information tab. used for
	// workflow
	public static boolean hasBeenToUserInfoForWorkflow = true;
	public static int workflowChanged = 0;
	// this flag is set when a order can be approved through an expired contract
	public static boolean approveExpired = false;
	public static boolean isIndirectMarketplace = false;
	// used to determine if user clicked Approve Out of stock. Will turn the
	// warning off if true.
	public static boolean approveOutOfStock = false;
	// used to determine if the user clicked on Items to synchronize with
	// Markets. Will turn on the synchronize bar at the bottom of panel.
	public static boolean showSynchronizeProfile = false;
	// is requisition tab the parent of whats getting refreshed.
	public static boolean parentIsRequisitionTab = false;

	public static boolean isSuiClient = false;

	// stores the available locales
	public static Locale[] locales = null;
	// stores the displays names of the available locales.
	public static String[] displayNames = null;
	// stores the session user's locale
	public static Locale sessionUserLocale = null;

	public static String UPS_TRACKING_BASE = "http://wwwapps.ups.com/tracking/tracking.cgi?tracknum=";

	public static final String AUCTION_ID_PREFIX = "Auction ID: ";

	public static String PRINT_HOME = "servlets/TXJSBroker?";

	static public Object lockObj = new Object();

}
