/*
 * Static string helpers that split and search text, strip characters, escape quotes and HTML, pad
 * numbers with zeros, shorten text to a pixel width, and cut marked tokens out of a query string.
 * The only shared state is the field-length table. validateFieldlength fills it on its first call
 * through loadfieldLengthHash and addTofieldLengthHash, then checks values against it. textToHtml
 * is built on replaceText, and the other methods stand alone.
 */
package wdf.util;

import java.awt.FontMetrics;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

public class FCStringUtilities
{
  /**
   * Marker that opens a token in replaceTokens input, which has the form "[#NAME value]".
   * TOKEN_END closes the token, and TOKEN_VALUE_START, a space, ends the name.
   */
  protected static String TOKEN = "[#";
  protected static String TOKEN_END = "]";
  protected static String TOKEN_VALUE_START = " ";
  /**
   * Maps a column name to its maximum length, both stored as strings. Null means not yet loaded;
   * empty means loaded with no entries, and then validateFieldlength checks nothing.
   */
  protected static Hashtable fieldLengthHash = null;
  protected static final String BASE_NAME = "resources/DatabaseFieldlength";
  /**
   * Constructor for FCStringUtilities.
   */
  public FCStringUtilities()
  {
    super();
  }

  /**
   * Create a vector of strings from a string, breaking at a token
   */
  public static Vector createVectorAtToken(String src, String token)
  {
    // Adds the text before each occurrence of token, but not the text after the last one. So
    // "a,b,c" split at "," gives ["a","b"], and a src without the token gives an empty vector. A
    // null src or token returns null.
    Vector v = new Vector();
    int idx = 0;
    if (src == null || token == null)
      return null;
    while((idx = src.indexOf(token)) >= 0)
    {
      if (idx == 0)
         v.addElement("");
      else
         v.addElement(src.substring(0,idx));
      if ((idx + token.length()) < src.length())
         src = src.substring(idx + token.length());
      else
        return v;
    }
    return v;
  }

   /**
   * Given a string, find a substring in it.
   *
   * @param base java.lang.String the base string to search in
   * @param start int the starting index
   * @param targ java.lang.String the target string to search for
   * @return java.lang.String the substring
   * @see java.lang.String#substring(int)
   */
   public static String findSubstring(String base, int start, String targ)
   {
     // Returns base from start up to the first targ found at or after start, so base "key=val;"
     // with start 4 and targ ";" gives "val". Returns null when targ does not occur there.
     int idx = start;
     if ((idx = base.indexOf(targ, idx)) < 0)
       return null;
     else
       return base.substring(start, idx);
   }

   /**
   * Returns the part number with all characters that are not letters or digits removed.
   */
   public static String generateAdjustedPartNumber(String partnumber)
   {
      // Character.isLetterOrDigit also accepts letters and digits of any script, so "AB-12 3"
      // becomes "AB123" and non-Latin letters are kept.
      String result = "";
      int code = 0 ;
      for ( int i = 0; i < partnumber.length(); i ++ )
      {
        code = (int)partnumber.charAt(i);
        if (Character.isLetterOrDigit(partnumber.charAt(i)))
            result += partnumber.charAt(i);
      }
      return result;
   }
   public static String generateRandomString(int length)
   {
      // Appends random characters from A-Z, a-z and 0-9 until the string reaches length; a length
      // of zero or less gives "".
      String result = "";
      Random random = new SecureRandom();
      int r = 0;
      char nc;
      while ( result.length() < length )
      {
        // The remainder lies in -61..61. The char cast turns a negative one into 65475 or more,
        // which the r >= 90 test skips, so only 0..61 reach the mapping below.
        r = (char)(random.nextInt() % 62);
        if (r < 0)
           r = 0-r;
        if (r >= 90)
           continue;
        else
        {
           // 0-25 map to 'A'-'Z', 26-51 to 'a'-'z' and 52-61 to '0'-'9'; for example, r = 30 gives
           // 97 + 4, the letter 'e'.
           if (r <= 25)
           {
              //대문자:  65
              nc = (char)(65+r);
           }
           else if (r>25 && r<=51)
           {
              // 소문제 97
              nc = (char)(97+(r-26));
           }
           else
           {
             // 숫자 
              nc = (char)(48+(r-52));
           }
        }
        result += nc;
      }
      return result;
   }

	/**
   * Generate a hash code for a string
   */
   public static long hashString(String s ) 
   {
	// Uses the same polynomial as String.hashCode, h = 31*h + c, but kept in a long, so "ab" gives
	// 97*31 + 98 = 3105 and short strings do not wrap at 32 bits.
	long h = 0;

	int off = 0;
  char val[] = s.toCharArray();

	int len = s.length();

	for (int i = 0; i < len; i++) 
	{
	    h = 31*h + val[off++];
	}


	return h;
    }
    /**
   * Strips leading and trailing CR and LF characters.
   */
   public static String removeCRLF(String s)
   {
   	// Only CR and LF are removed, and only at the two ends; spaces, tabs and inner line breaks
   	// stay, and "" comes back unchanged.
   	if(s.length() < 1)
   		return s;
   	// The length check after each removal keeps charAt in range, so an input of only CR/LF
   	// returns "".
   	while(s.charAt(0) == '\r' || s.charAt(0) == '\n')
   	{
   		s = s.substring(1);
   		if(s.length() < 1)
   			return s;
   	}
   	
   	while(s.charAt(s.length()-1) == '\r' || s.charAt(s.length()-1) == '\n')
   	{
   		s = s.substring(0,s.length()-1);
   		if(s.length() < 1)
   			return s;
   	}
   	return s;
   }
   
   public static String removeNonAlphaNumerics(String sp)
   {
     String result = "";
     int code = 0 ;
     for ( int i = 0; i < sp.length(); i ++ )
     {
        code = (int)sp.charAt(i);
        if (Character.isLetterOrDigit(sp.charAt(i)))
            result += sp.charAt(i);
     }
     return result;
   }


  public static String replaceQuotes(String src)
  {
     int idx = -1;
    if (src == null)
       return null;
    // Doubles every single quote. The inserted quote pushes the original to idx+1, and the idx++
    // plus the +1 in the search skip both, so "it's" becomes "it''s" and no quote is matched
    // twice.
    while ((idx = src.indexOf("'", idx+1)) >= 0)
    {
       if (idx == 0)
          src = "'" + src;
       else if (idx == (src.length() -1))
          src = src + "'";
       else
       {
           String s1 = src.substring(0, idx);
           String s2 = src.substring(idx, src.length());
           src = s1 + "'" + s2;
        }
        idx++;
    }
    return src;
  }

   /**
     * Replace substring targ with new string repl everywhere in src.
     * @param src Source string where to replace.
     * @param targ The substring to replace in src.
     * @param repl The string to replace with.
     */
     public static String replaceText(String src, String targ, String repl)
     {
	int tlen = targ.length();
	String s = null;

	if (src == null || targ == null)
	    return null;
	if (repl == null)
	    repl = "";

	// Each search resumes repl.length() past the last match, so inserted text is not searched
	// again. Replacing "&" with "&amp;" in "a&b" matches at 1, gives "a&amp;b", then searches from
	// 6 and stops. A null repl deletes every targ.
	int idx = 0 - repl.length();
	while ((idx = src.indexOf(targ, idx + repl.length())) >= 0)
	{
	    if (idx > 0)
		s = src.substring(0, idx);
	    else
		s = "";
	    // prefix + repl
	    src = s + repl + src.substring(idx + tlen, src.length());
	}
      return src;
    }

    /**
    * Allows a query string to have some pieces removed.
    * replace the token with the value it is given
    */
    public final static String replaceTokens(String src, List keepers)
    {
        int idx = 0;
        int eidx = 0;
        String useToken = null;
        boolean keep = false;
        // Each "[#NAME value]" is cut out, with the value taken from the first space after "[#" up
        // to the next "]". For "a [#X 1] b [#Y 2] c" the first pass reads name X and value " 1".
        while ((idx = src.indexOf(TOKEN, idx)) >= 0)
        {
            eidx = src.indexOf(TOKEN_END, idx);
            int xidx = src.indexOf(TOKEN_VALUE_START, idx);
            keep = false;
            String s1 = src.substring(0,idx);
            String s2 = "";
            if (eidx < src.length())
            {
               s2 = src.substring(eidx+1);
            }
        
            String val = src.substring(xidx,eidx);
            String token = src.substring(idx+TOKEN.length(), xidx).toUpperCase();
            // The first token whose upper-cased name is in keepers fixes useToken. After that only
            // tokens of that same name keep their trimmed value, and other keepers are dropped
            // too. With keepers [X, Y] the example becomes "a 1 b  c", and keepers must hold
            // upper-case names to match.
            if (useToken != null)
            {
                if (token.equals(useToken))
                   keep = true;//We already got tokens to keep, and this is the same one
            }
            else
            {
                if (keepers.contains(token))
                {
                   keep = true;
                   useToken = token; //we have a keeper
                }
            }
            if (keep)
                src = s1 + val.trim() + s2;
            else
                src = s1 + s2;
        }
        return src;
      }
      public static String trimString(String src, FontMetrics fm, int width)
      {
      // Drops characters from the end until fm.stringWidth fits width. Returns "" when width is
      // zero or less, or when even one character is too wide.
      if (src == null || fm == null)
        return src;
      if (width <= 0)
         return "";
      while (fm.stringWidth(src) > width)
      {
         if (src.length() <= 1)//to prevent bugs
            return "";
         src = src.substring(0, src.length()-1);
      }
      return src;
    }

 
    public static synchronized void validateFieldlength(String columnname , String fieldvalue) throws FCException
    {
       // Synchronized so the table is created and filled only once. Null values, columns without
       // an entry, and an empty table after loading all pass unchecked.
       if (fieldvalue== null || (fieldLengthHash != null && fieldLengthHash.isEmpty()))
       {
       		return;
       }
    	if(fieldLengthHash == null)
	       {
	    	   fieldLengthHash = new Hashtable();
	    	   loadfieldLengthHash();
	       }
      	String columnlength = null;
      	
       try
       {
          columnlength = (String)fieldLengthHash.get(columnname);
       }
       catch(Exception exec) {}
       // For an entry NAME=10, an 11-character value throws FCException with code -20083. A
       // non-numeric limit makes Integer.parseInt throw NumberFormatException to the caller.
       if(columnlength != null && fieldvalue.length() > Integer.parseInt(columnlength))
       {
           throw new FCException(" The field is " + columnname, -20083);
           
       }              
       return;
    }    	

    protected static void loadfieldLengthHash()
    {
    
        try
        {
            // Copies every key of the bundle into fieldLengthHash. If loading fails, a message
            // goes to standard error, and an empty table turns all later checks off.
            ResourceBundle resource = ResourceBundle.getBundle(BASE_NAME);
            Enumeration keys = resource.getKeys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                addTofieldLengthHash(key, resource.getString(key));
            
            }
        }
        catch (Exception ignore)
        {
            System.err.println("Unable to load property file "+BASE_NAME);
            
        }
    }
    protected static void addTofieldLengthHash(String key, String value)
    {
        try{
            fieldLengthHash.put(key, value);
        }
        catch (Exception ignore){}
    }

    public static String textToHtml(String srcText)
    {
      if(srcText == null || srcText.length() == 0)
        return "";

      // "&" is replaced first so that the ampersands of entities added by later steps are not
      // escaped again; "<" becomes "&lt;", not "&amp;lt;".
      String strip = "";
      strip = "&";
      srcText= replaceText( srcText, strip, "&amp;");
      strip = "<";
      srcText= replaceText( srcText, strip, "&lt;");
      strip = ">";
      srcText= replaceText( srcText, strip, "&gt;");
      // This pattern is the two characters backslash and n, not a newline, so real line breaks
      // pass through unchanged.
      strip = "\\n";
      srcText= replaceText( srcText, strip, "<br>");
      strip = "\"";
      srcText= replaceText( srcText, strip, "&quot;");
      strip = "'";
      srcText= replaceText( srcText, strip, "&#39;");
      strip = " ";
      srcText= replaceText( srcText, strip, "&nbsp;");
      return  srcText;
     }
     public static String toZeroNumber(int totalLength, String srcNo, int align)
     {
      // -1 appends zeros, 1 prepends them, and any other align returns srcNo unchanged.
      // toZeroNumber(5, "42", 1) gives "00042", and a longer srcNo is never cut.
      if(align == -1)
      {
        for(int i=srcNo.length(); i<totalLength; i++)
        {
           srcNo = srcNo + "0";
        }
        return srcNo;
      }
      else if(align == 1)
      {
        for(int i=srcNo.length(); i<totalLength; i++)
        {
           srcNo = "0" + srcNo;
        }
        
        return srcNo;
      }
      else
      {
        return srcNo;
      }
      
     }
}
