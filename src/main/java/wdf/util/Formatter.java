/*
 * Converts values between objects and locale-specific text using Format instances from the shared
 * FormatProvider. Each Format is keyed either by a caller-given type name or by
 * "java.sql.Types[n]", built from a BUDataObject parameter's SQL type. Formatting reads a bean
 * value through a reflected no-argument getter; parsing turns text into a canonical string and
 * writes it back through a reflected one-argument setter. The request-level methods pass each HTTP
 * parameter or String attribute through the single-field parse, keep going past failures, and
 * report one failing name at the end.
 */
package wdf.util;

import java.lang.reflect.Method;
import java.sql.Types;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import wdf.dataobject.BUDataObject;
import wdf.text.FormatProvider;

public class Formatter 
{

	private static final FormatProvider formatProvider = FormatProvider.getInstance();
    public static final String DEFAULT_FORMAT_RESULT = "";

    /**
     * Static monitor shared by every caller, so single-field parses from all threads run one at a
     * time.
     */
    private static Object lock = new Object();
    
	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private Formatter() 
	{
	}
	
	
 	public static String format(Object value, String parameterType, Locale locale) throws ParseException 
    {
        // A null format, for an unknown type or locale, gives the empty result instead of an
        // exception.
        Format format = formatProvider.getFormat(parameterType, locale);
        if(format != null)                
        	return format.format(value);            	
        return DEFAULT_FORMAT_RESULT;
    }
    
	
	public static String format(BUDataObject eco, String parameter, String parameterType, Locale locale) throws ParseException 
    {
        // Normalized name, e.g. " user_name " becomes "USER_NAME", which getParameter later
        // reduces to a getter name.
        parameter = parameter.toUpperCase().trim();
        
        Format format = formatProvider.getFormat(parameterType, locale);
        return format(eco, parameter, format);
    }

    
    public static String format(BUDataObject eco, String parameter, Locale locale) throws ParseException 
    {
        parameter = parameter.toUpperCase().trim();                
        // -1 means the data object has no parameter by this name, so nothing is formatted.
        int namedParameter = eco.getNamedParameter(parameter);
        if (namedParameter != -1) 
        {
            int parameterType = eco.getParameterType(namedParameter);
            // The key is built from the SQL type code, e.g. a DOUBLE parameter
            // (java.sql.Types.DOUBLE is 8) looks up "java.sql.Types[8]".
            Format format = formatProvider.getFormat("java.sql.Types["+parameterType+"]", locale);
            return format(eco, parameter, format);
        }        
        return DEFAULT_FORMAT_RESULT;
    }


    protected static String format(BUDataObject eco, String parameter, Format format) throws ParseException
    {
        if (format != null) 
        {
        	Object value = getParameter(eco, parameter);
        	// getParameter returns the empty string, not null, when no getter matches, so only a
        	// getter that itself returned null reaches this branch.
        	if(value == null) {   
				return DEFAULT_FORMAT_RESULT;
			}
            return format.format(value);            	
        }
        return DEFAULT_FORMAT_RESULT;        
    }


    public static Object parse(String value, String parameterType, Locale locale) throws ParseException
    {
        Format format = formatProvider.getFormat(parameterType, locale);
        if ((format != null) && (value != null)) 
        {
            return format.parseObject(value);
        }
        return null;        
    }
    

    public static BUDataObject parse(BUDataObject eco, String parameter, String value, Locale locale) throws ParseException 
    {
		synchronized(lock) {
			try {
				parameter = parameter.toUpperCase().trim();
				int namedParameter = eco.getNamedParameter(parameter);
				if (namedParameter != -1) {
					int parameterType = eco.getParameterType(namedParameter);
					// DOUBLE values are parsed with the locale's plain NumberFormat instead of the
					// provider's format; e.g. in Locale.US "1,234.5" parses to 1234.5 and is
					// stored as "1234.5".
					NumberFormat nformat = NumberFormat.getInstance(locale);
					nformat.setMinimumFractionDigits(4);
					Format format = formatProvider.getFormat("java.sql.Types[" + parameterType + "]", locale);
					// A value is written only when the provider has a format for the type, even
					// for DOUBLE, whose parsing does not use that format.
					if (format != null) {
						// Blank input is stored unchanged rather than parsed; a null value throws
						// here and surfaces as the ParseException below.
						if (value.trim().length() == 0)
							setParameter(eco, parameter, value);
						else {
							if (parameterType == Types.DOUBLE)
								setParameter(eco, parameter, nformat.parseObject(value).toString());
							else
								setParameter(eco, parameter, format.parseObject(value).toString());
						} //length != 0!
					}
				}
			} catch (Exception e) {
				// Any parsing failure is rethrown with the upper-cased parameter name as the
				// message and error offset 0.
				throw new ParseException(parameter, 0);
			}
		}
        return eco;        
    }
    

    public static BUDataObject parse(BUDataObject eco, HttpServletRequest request, Locale locale) throws ParseException
    {
        parseParameters(eco, request, locale);
        return eco;
    }
    

    public static BUDataObject parseParameters(BUDataObject eco, HttpServletRequest request, Locale locale) throws ParseException 
    {
        String parseExceptionMessage = null;
        String parameter = null;
        String value = null;
        
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) 
        {
        	parameter = (String)e.nextElement();
        	value = request.getParameter(parameter);
			
        	// Every parameter is attempted even after a failure, so valid fields are still
        	// written; only the name of the last failing parameter is kept.
        	try 
            {
                parse(eco, parameter, value, locale);
            }
            catch (Exception ex) 
            {
                parseExceptionMessage = parameter;
            }
        }
        if (parseExceptionMessage != null) 
        {
			throw new java.text.ParseException(parseExceptionMessage, 0);
        }
        return eco;        
    }


    public static BUDataObject parseAttributes(BUDataObject eco, HttpServletRequest request, Locale locale) throws ParseException 
    {
        String parseExceptionMessage = null;
        String parameter = null;
        String value = null;
        
        Enumeration e = request.getAttributeNames();
        while (e.hasMoreElements()) 
        {
        	parameter = (String)e.nextElement();
			// Attributes that are not Strings are skipped without error.
			if (request.getAttribute(parameter) instanceof String) 
            {
				value = (String)request.getAttribute(parameter);
				try 
                {
					parse(eco, parameter, value, locale);
				} 
                catch (Exception ex) 
                {
					parseExceptionMessage = parameter;
				}
			}
		}
		if (parseExceptionMessage != null) 
        {
			throw new java.text.ParseException(parseExceptionMessage, 0);
		}
        return eco;        
    }


    protected static Object getParameter(Object object, String parameter) 
    {

        Method[] methods = object.getClass().getMethods();
        
        // Underscores are removed before matching, so "USER_NAME" matches a getter such as
        // getUserName, compared without regard to case.
        parameter = FCStringUtilities.replaceText(parameter, "_", "");

        String parameterMethodName = "GET" + parameter.toUpperCase();
        Method method = null;
        
        try {
            
        	for (int i = 0; i < methods.length; i++) 
            {
            	method = methods[i];
            	// The first matching no-argument method is invoked and its result returned.
            	if ( (method.getName().toUpperCase().equals(parameterMethodName)) && (method.getParameterTypes().length == 0) ) 
                {
                	return method.invoke(object, null);
                }
            }
        } 
        catch (Exception e) 
        {
        }
			
        // No matching getter and a failing invocation both give the empty string.
        return DEFAULT_FORMAT_RESULT;
    }
    

    protected static void setParameter(Object object, String parameter, String value) 
    {

        Method[] methods = object.getClass().getMethods();

        // Unlike getParameter, underscores are kept here, so "USER_NAME" is matched against a
        // method named SETUSER_NAME in any letter case.
        String parameterMethodName = "SET"+parameter.toUpperCase();

        Method method = null;
        try 
        {
            for (int i = 0; i < methods.length; i++) 
            {
                method = methods[i];
                // The loop does not stop at a match: each one-argument method with that name is
                // invoked with the String value. An overload whose parameter is not a String makes
                // invoke throw, which ends the loop in the catch below.
                if ( (method.getName().toUpperCase().equals(parameterMethodName)) && (method.getParameterTypes().length == 1) ) 
                {
                    method.invoke(object, value);
                }
            }
        }
        catch (Exception e) 
        {
            System.err.println("IN EXCEPTION INVOKING MEHTOD IN Formatter.setParameter(Object object, String parameter, String value)");
        }
            
    }

}
