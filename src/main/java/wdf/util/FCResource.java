package wdf.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *  Resource utilities for the running system.
 */
public final class FCResource {

  protected static ResourceBundle resource;
  protected static ResourceBundle clientClasses;
  protected static ResourceBundle clientColors;
  protected static Hashtable imageCache = new Hashtable();
  
  protected FCResource() {
  }

  // Helper to decode an int array from a string; group separator is a comma.
  // A group set consists of 1..n groups, separated by commas.  No nulls.
  private static int[] decodeIntArray(String string) {
    StringTokenizer tokenizer = new StringTokenizer(string, ",");
    int[] result = new int[tokenizer.countTokens()];
    int index = 0;
    while (tokenizer.hasMoreTokens())
      result[index++] = Integer.parseInt(tokenizer.nextToken().trim());
    return result;
  }

  // Helper to decode a String array from a string; group separator is a comma.
  // A group set consists of 1..n groups, separated by commas.  No nulls.
  private static String[] decodeStringArray(String string) {
    if(string == null) return null;
    StringTokenizer tokenizer = new StringTokenizer(string, ",");
    String[] result = new String[tokenizer.countTokens()];
    int index = 0;
    while (tokenizer.hasMoreTokens())
      result[index++] = tokenizer.nextToken().trim();
    return result;
  }
  
  /**
   * Create the resource bundle.  Need to create at initialization of the application.
   * @param basename - the package and base name of the resource file.  Do not include the locale, it will be added.
   * @exception MissingResourceException
   */
  public static void getBundle(String basename) throws MissingResourceException {
    try {
	    resource = ResourceBundle.getBundle(basename);
    }
    catch(Exception e) {
      System.err.println("error getting bundle: "+e);
      e.printStackTrace();
    }
  }

  /**
   * Create the resource bundle.  Need to create at initialization of the application.
   * <P>
   * When loading up properties, the application will load the <code>basename_locale.properties</code> 
   * so this method will load up the alternate properties.
   * @param basename - the package and base name of the resource file.
   * @param locale - locale to defeat the default locale.
   * @exception MissingResourceException
   */
  public static void getBundle(String basename, Locale locale) throws MissingResourceException {
	    resource = ResourceBundle.getBundle(basename, locale);
  }

  /**
   * Get an Enumeration of the Entries of the resource bundle
   * @return the keys
   */
  public static Enumeration getKeys() {
    return resource.getKeys();
  }

  /**
   * Load a new instance of a Java Object whose class name is looked up in resources/clientClasses
   * @param key - key into the clientClasses bundle for a class name
   * @param def - class to use if none is specified for the key
   * @return the object
   */
  public static Object getNewInstance(String key, String def) {
    String theClass;

    key = key.trim();
    def = def.trim();

    theClass = def;

    if(clientClasses == null) {
      try {
        clientClasses = ResourceBundle.getBundle("resources/clientClasses");
      }
      catch (Exception e) {
        System.err.println("--- "+"Could not load resources/clientClasses!");
      }
    }

    if (key != null && clientClasses != null)
      try {
        theClass = clientClasses.getString(key);
        theClass = theClass.trim();
      }
      catch (MissingResourceException e) {
        theClass = def;
      }

    // Try to instantiate the class
    Object o = null;
    try {
      o = Class.forName(theClass).newInstance();
    }
    catch (Exception e) {
      System.err.println("--- "+"Class "+theClass+" will not be loaded into TXUtilies!");
      e.printStackTrace(System.err);
    }

    return o;
  }

  /**
   * Returns an object from the Resource Bundle
   * @return the value, or null if the key is undefined
   */
  public static final Object getObject(String key) {
    try {
      return resource.getObject(key);
    }
    catch (MissingResourceException e) {
      System.out.println("Undefined key: " + key);
      return null;
    }
  }

   /**
   * Returns String from Resource Bundle.
   * @return the value
   */
  public static final String getString(String key) { return getString(key, key); }


  /**
   * Returns String from Resource Bundle with default
   * @return the value or default if missing resource
   */
  public static final String getString(String key, String def) {
    String sTemp = null, s = null;
      
    if (resource != null) {
      if (key != null)
        try {
          sTemp = key.replace(' ', '_').replace(':', '_');
          s = resource.getString(sTemp);
          return new StringBuilder().append(s).toString();
        }
        catch (Exception e) {}
    }
    return def;
  }

  /**
   * Return a String resource by key, returns null if key is not found.
   * @return String resource
   */
  public static final String getResourceString(String key) { return getResourceString(key, key); }

   /**
   * Return a String resource by key, with default, returns null if key is not found.
   * @return String resource
   */
  public static final String getResourceString(String key, String def) {
    String tmp = null;

    if (resource != null)
      if (key != null)
        try {
          tmp = key.replace(' ', '_').replace(':', '_');
          return resource.getString(tmp);
        }
        catch (Exception e) {}
    return null;
  }

  /**
   * Returns an array of String from the Resource Bundle
   * @return the value decoded into a String[]
   *@see #decodeStringArray
   */
  public static String[] getStringArray(String key) {
    Object o = getObject(key);
    if(o instanceof String[])
      return (String[])o;
    return decodeStringArray((String)o);
  }

  /**
   * Gets a system property from System.getProperty().
   *@param key The property to retrieve.
   *@return The property.
   */
  public static String getSystemProperty(String key) {
    return System.getProperty(key);
  }

  /**
   * Return contents of this resource bundle as a string.
   *
   *@return contents of this resource bundle as a string.
   */
  public String toString() {
    String lineSeparator = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer(getClass().getName()+"@"+Integer.toHexString(hashCode())+" {");
    sb.append(lineSeparator);

    Enumeration e = resource.getKeys();
    while(e.hasMoreElements()) {
      String key = (String) e.nextElement();
      sb.append("  ");
      sb.append(key);
      sb.append(" = ");
      sb.append(resource.getObject(key));
      sb.append(lineSeparator);
    }
    sb.append("}");
    return sb.toString();
  }
}
