package wdf.util;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

import wdf.core.framework.FCConfiguration;

/**
 * Holds a URL and target frame for navigation, together with
 * helpers that send requests to HTTP endpoints.
 */
public class FCURL implements Serializable
{
  /**
   * True only while showProductURL runs; every failure path resets it, and so does the return from
   * openDocument.
   */
  private boolean productUrl = false;
  protected String  url			= null;
  protected String  frame		= null;
  private Component parentComponent   = null;

  /**
   * In milliseconds, so 30 seconds; postXML uses it when the PostXML parameter is absent or not a
   * number.
   */
  protected static final int POSTXML_TIMEOUT_DFLT = 30000;

  /**
   * When true, doPost(String, Hashtable) echoes each response line to standard error.
   */
  protected static boolean DEBUG = false;

  public FCURL()
  {
  }
  /**
   * doInvalidURL.
   */
  public void doInvalidURL()
  {
    productUrl = false;
  }
  /**
   * getFrame.
   */
  public String getFrame()
  {
    return frame;
  }
  /**
   * getParentComponent.
   */
  public Component getParentComponent()
  {
    return parentComponent;
  }
  /**
   * getUrl.
   */
  public String getURL()
  {
    return url;
  }
 /**
   * setFrame.
   */
  public void setFrame(String s)
  {
    frame = s;
  }
  /**
  * setParentComponent.
  */
  public void setParentComponent( Component c )
  {
    parentComponent = c;
  }
  /**
  * setUrl.
  */
  public void setURL(String s)
  {
    url = s;
  }
  /**
   * showURL.
   */
  public void showURL()
  {
    showURL(url);
  }
  /**
  * showProductURL.
  */
  public void showProductURL()
  {
    showProductURL(url);
  }
  /**
   * showURL.
   */
  public void showURL(String s)
  {
    URL myURL = null;
    if ( s == null )
       return;
    try
    {
      if ( s == null )
        s = "";
      if ( s.equals("https://"))
        return;
      if ( s.length() < 1 )
        return;
      if ( s.indexOf("://") < 0 )
        s = FCUtilities.getGlobal("SERVER_BASE") + s ;
      myURL = new URL(s);
      if ( myURL == null )
      {
        return;
      }
      openDocument(myURL, frame);
    }
    catch ( Exception e )
    {
    }
  }
    /**
   * showProductURL.
   */
  public void showProductURL( String s )
  {
    productUrl = true;
    URL myURL = null;
    if ( s == null )
    {
       doInvalidURL();
       return;
    }
    try
    {
      if ( s.equals("https://") )
      {
        doInvalidURL();
        return;
      }
      if ( s.length() < 1 )
      {
        doInvalidURL();
        return;
      }
      if ( s.indexOf("://") < 0 )
        s = "https://" + s ;
      myURL = new URL(s);
      // The target is the frame field, not a parameter, so setFrame must be called first to aim at
      // a particular frame.
      openDocument(myURL, frame);
    }
    catch ( Exception e )
    {
      doInvalidURL();
    }
    productUrl = false;
  }
  /**
   * Method to be overridden for display.
   */
  public void openDocument(URL murl, String mframe)
  {
  }
  /**
   * Reads the response of the given URL as a string.
   */
 	public static String doPostURL(String url) throws MalformedURLException, IOException {
		if(url != null) {
			HttpURLConnection connection = null;
			BufferedReader br = null;

			try {
			   String s = new String();
			   int val = 0;
			   // No method or body is set, so HttpURLConnection sends its default GET. A URL whose
			   // connection is not an HttpURLConnection fails the cast; that and every exception
			   // other than the two rethrown types is printed, and null is returned.
			   connection = (HttpURLConnection) (new URL(url)).openConnection();
			   br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
			   // Reads one UTF-8 decoded char at a time. The finally block closes the reader and
			   // disconnects even after the explicit calls above.
			   while ((val = br.read()) != -1)
			   		s += (char)val;

			   br.close();
			   connection.disconnect();
				return s;
			} catch (MalformedURLException mfe) {
				throw mfe;
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			   try {
				   if (br != null)
					   br.close();
			   } catch (IOException e) {}
			  
			   if (connection != null)
				   connection.disconnect();
			}
		}
		return null;
	}
	public static String doPostURL(StringBuffer url) throws MalformedURLException, IOException {
		if(url != null) {
			HttpURLConnection connection = null;
			BufferedReader br = null;

			try {
			   String s = new String();
			   int val = 0;
			   connection = (HttpURLConnection) (new URL(url.toString())).openConnection();
			   br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
			   while ((val = br.read()) != -1)
			   		s += (char)val;

			   br.close();
				return s;
			} catch (MalformedURLException mfe) {
				throw mfe;
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			   try {
				   if (br != null)
					   br.close();
			   } catch (IOException e) {}
			  
			   if (connection != null)
				   connection.disconnect();
			}
		}
		return null;
	}

  public static String doPost( String url )
   {
     if ( url != null )
     {
        String msgReturned = "";
        URLConnection connection = null;
        BufferedReader in = null;
        try
        {
           // Lines are joined without separators because readLine strips them. Errors do not
           // throw; instead the result starts with "Bad URL format" or "Couldn't read response",
           // which callers must tell apart from a real reply.
           connection = ( new URL( url ) ).openConnection();
           in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
           String inputLine;
           while ( ( inputLine = in.readLine() ) != null )
              msgReturned += inputLine;
        }
        catch ( MalformedURLException e1 )
        {
          msgReturned = "Bad URL format" + e1.toString();
        }
        catch ( IOException e2 )
        {
          msgReturned = "Couldn't read response " + e2.toString();
        }
        finally
        {
          try
          {
            if ( in != null )
              in.close();
          }
          catch ( IOException e )
          {}
        }
        return msgReturned;
     }
     return null;
   }
  /**
   * To post Object to servlet
   */
   public static String doPost( String c, Hashtable ht ) throws MalformedURLException, IOException
   {
   		// The address is the HttpServlet parameter followed directly by c. The Hashtable goes out
   		// through Java object serialization, and the output stream is closed before getInputStream
   		// reads the reply. Exceptions reach the caller.
   		String serverIP = FCConfiguration.getConfiguration().getContextParam("HttpServlet");
   		String urlString = serverIP+c;

		String msgReturned = "";
		StringBuffer responseString = null;
		
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-type", "application/octet-stream");
		
		conn.setDoOutput(true);
		conn.setDoInput(true);

  		ObjectOutputStream oout = new ObjectOutputStream(conn.getOutputStream());
 		oout.writeObject(ht);
  		oout.flush();
  		oout.close();

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		responseString = new StringBuffer();
		String inputLine;
		while ( ( inputLine = in.readLine() ) != null )
		{
			responseString.append(inputLine);
			if(DEBUG) System.err.println("In doPost inputLine="+inputLine);
		}
		in.close();

		return responseString.toString().trim();
   }
  /**
   * To post M2M Message to servlet
   */
     public static String doPost(String postcontroller, String messagebuilder, String messageparameter, String destinationsite)
     {
        String token = null;
        String messageprstring = "";
        String serverIP = FCConfiguration.getConfiguration().getContextParam("HttpServlet");
        
    	// Splits messageparameter at "&" and ends each piece with "||", so "a=1&b=2" becomes
    	// "a=1||b=2||" before it is URL-encoded as MessageParameters.
    	StringTokenizer pathTokens = new StringTokenizer(messageparameter, "&");
      
        while (pathTokens.hasMoreTokens()) 
        {
        	token = pathTokens.nextToken();
        	messageprstring = messageprstring + token + "||";
        } 
      
        String url = null;
        try
        {
           // Unlike doPost(String, Hashtable), this puts a "/" between the HttpServlet parameter
           // and postcontroller.
           url = serverIP+"/"+postcontroller+"?MessageBuilder="+URLEncoder.encode(messagebuilder, "UTF-8")+"&DestinationSite="+URLEncoder.encode(destinationsite, "UTF-8")+"&MessageParameters="+URLEncoder.encode(messageprstring, "UTF-8");
        }
        catch ( java.io.UnsupportedEncodingException e )
        {
           return null;
        }
        String msgReturned = "";
        URLConnection connection = null;
        BufferedReader in = null;
        try
        {
           connection = ( new URL( url ) ).openConnection();
           in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
           String inputLine;
           while ( ( inputLine = in.readLine() ) != null )
              msgReturned += inputLine;
        }
        catch ( MalformedURLException e1 )
        {
          msgReturned = "Bad URL format" + e1.toString();
        }
        catch ( IOException e2 )
        {
          msgReturned = "Couldn't read response " + e2.toString();
        }
        finally
        {
          try
          {
            if ( in != null )
              in.close();
          }
          catch ( IOException e )
          {}
        }
        return msgReturned;
     }
	
	/**
	 * Post XML data through the asynchronous HTTP client
	 * and return the string response.
	 * 
	 * The timeout is specified in ms
	 */	
	public static String postXML(String postURL, String xmlData, long timeout)
	{
		String response = null;
		try {
			// Any exception is printed and null is returned.
			response = AsyncHttp.doPostXML(postURL,xmlData,timeout);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}
	
  /**
   *	POST XML data, using the configured timeout
   *	or the default one to wait for the response
   */   
  public static String postXML(String postURL, String xmlData) {
		String response = null;
		long timeoutMillis = POSTXML_TIMEOUT_DFLT;
		try {
			// If the value is not a number, Long.parseLong throws before the assignment, so the
			// 30000 default stays.
			String timeout = FCConfiguration.getConfiguration().getContextParam("PostXML");
			if (timeout != null)
				timeoutMillis = Long.parseLong(timeout);
		} catch (Exception e) {
			System.err.println("Exception getting property for POSTXML_TIMEOUT: " + e);
		}

		response = postXML(postURL, xmlData, timeoutMillis);
		return response;
		}

}
