package wdf.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import wdf.dataobject.BUDataObject;
import wdf.dataobject.BUError;
import wdf.dataobject.BUObjectBase;
import wdf.dataobject.BUObjectCache;

/**
 * Implements a HTML post communications socket between the client and the web server.
 *<p>
 * This can be used for synchronous and asychronous communications.
 */
public class FCSocket implements Runnable , Serializable {

  protected static int BASE_PARAM_LENGTH = 500;

  /**
   * When true, reset() leaves the streams open.
   */
  public static boolean isJWeb = false;

  public static boolean showMessages = true;

  protected static String defaultSource = "servlets/FCJBBroker";

  protected ObjectInputStream socketIn = null;
  protected ObjectOutputStream socketOut = null;
  DataInputStream jSocketIn = null;
  DataOutputStream jSocketOut = null;
  protected URL theSocket = null;
  protected URLConnection theConnection = null;
  protected Thread runner = null;
  protected String theSource = null;
  protected String postText = null;
  protected int maxRows = 0;
  protected boolean stopped = false;
  protected static boolean showErrors = true;
  protected CacheListener theListener = null;

  protected Object writerObject = null;
  protected Vector theParams = null;
  protected String theObject = null;
  protected String theMethod = null;

  public FCSocket() {
    super();
    theSource = defaultSource;
  }

  public FCSocket( String o, String m ) {
    this( o, m, 0 );
  }

  public FCSocket( String o, String m, int mrows ) {
    this();
    theObject = o;
    theMethod = m;
    maxRows = mrows;
  }

  public Object execute( Object o ) {
    return execute( o, null );
  }

  public Object execute( Object o, Vector v ) {
    long startTime;

    // open connection, write object
    // print elapsed time if necessary
    startTime = System.currentTimeMillis();
    theParams = v;
    if ( openSocket() && writeSocket( o ) ) {
      o = readSocket();
    }
    else {
      o = null;
    }
    if ( FCSocket.showMessages ) {
      System.err.println( "Call : " + theMethod +
          " time ms: " +
          ( System.currentTimeMillis() - startTime ) );
    }

    reset();

    if ( showErrors ) {
      if ( o instanceof Integer ) {
        return null;
      }
      else if ( o instanceof BUError ) {

        final int errornumber = ( ( BUError ) o ).getErrornumber();

        switch ( errornumber ) {
          case -22165:

            final FCURL tur = new FCURL();
            tur.showURL( FCResource.getString( "http.session.timeout.redirect.page" ) );
            return null;
          default:
            return null;
        }
      }
    }
    return o;
  }

  public void executeAsynch( Object o, CacheListener c ) {
    executeAsynch( o, null, c );
  }

  public void executeAsynch( Object o, Vector v, CacheListener c ) {
    stopped = false;
    theParams = v;
    theListener = c;

    if ( c == null ) {
      throw new NullPointerException( "The CacheListener cannot be null." );
    }
    writerObject = o;

    runner = new Thread( this );
    runner.setPriority( Thread.MIN_PRIORITY );
    runner.start();
  }

  // returns the default URL
  public static synchronized String getDefaultSource() {
    return defaultSource;
  }

  public synchronized boolean isStopped() {
    return stopped;
  }

  protected void logError( Object o ) {
    String s = null;

    if ( ( s = FCUtilities.getError( o.toString() ) ) == null ) {
      s = o.toString();
    }

    System.err.println( "Error reading data from server for post:\r\n" +
        postText + "\r\nRecieved:" + s );
  }

  protected boolean openSocket() {

    // First get the URL
    String base = FCUtilities.getGlobal( "SERVER_BASE" );
    if ( theSource.indexOf( ":" ) == 0 ) {
      base = base.substring( 0, base.length() - 1 );
    }
    postText = base + theSource;

    // Stop now ???
    if ( isStopped() ) {
      return false;
    }

    // Get the socket to the URL
    try {
      theSocket = new URL( postText );
    }
    catch ( Exception e ) {
      System.err.println( "Error opening connection to server " + postText );

      e.printStackTrace();

      return false;
    }

    // Stop now ???
    if ( isStopped() ) {
      return false;
    }

    // Stop now ???
    if ( isStopped() ) {
      return false;
    }

    // Open the URL connection
    try {
      theConnection = theSocket.openConnection();
      theConnection.setDoOutput( true );
      theConnection.setDoInput( true );
      theConnection.setUseCaches( false );

    }
    catch ( Exception e ) {
      System.err.println( "Error opening URLConnection " + postText );

      e.printStackTrace();

      return false;
    }

    // All done
    return true;
  }

  public String processVariable( String base, String npName, String npValue ) {
    String val;

    // Done ???
    val = npValue;
    if ( npName == null || npValue == null ) {
      return base;
    }

    if ( base == null ) {
      base = "";
    }
    else {
      base = base + "&";
    }

    if ( npValue.startsWith( "**" ) ) {
      if ( ( val = FCUtilities.getGlobal( npValue.substring( 2 ) ) ) == null ) {
        val = "";
      }
    }
    base = base + URLEncoder.encode( npName ) + "=" + URLEncoder.encode( val );

    return base;
  }

  protected Object readSocket() {
    byte[] b = null;
    Object o = null;

    // Stop now ???
    if ( isStopped() ) {
      return null;
    }

    // Open the data input stream
    try {
      socketIn =
          new ObjectInputStream( new BufferedInputStream( theConnection.getInputStream(), 50 * 1024 ) );

    }
    catch ( Exception e ) {
      System.err.println( "Exception getting object input stream " + e );
      return null;

    }
    // Stop now ???
    if ( isStopped() ) {
      return null;
    }

    // Read the response object and unwrap it
    try {
      o = socketIn.readObject();
      if ( o instanceof byte[] ) {
        o = FCUtilities.byteArrayToObject( ( byte[] ) o );
      }
      else if ( o instanceof FCWrapperObject ) {
        o = FCUtilities.byteArrayToObject(
            ( byte[] ) ( ( FCWrapperObject ) o ).getObject() );
      }

      return o;
    }
    catch ( Exception e ) {
      System.err.println( "Error reading ObjectInputStream:  " + e.toString() );
      return null;
    }
  }

  public synchronized void reset() {
    if ( isJWeb ) {
      return;
    }

    // Here we cleanup all the inputs and outputs

    if ( socketIn != null ) {
      try {
        socketIn.close();
      }
      catch ( Exception e ) {
      }
      socketIn = null;
    }

    if ( socketOut != null ) {
      try {
        socketOut.close();
      }
      catch ( Exception e ) {
      }
      socketOut = null;
    }

    runner = null;

  }

  public void run() {
    Object theCache = null;
    // First step, open the Socket
    if ( !isStopped() ) {
      if ( !openSocket() ) {
        reset();
        return;
      }
    }
    // Second step, write the object passed in the constructor out
    if ( !isStopped() ) {
      if ( !writeSocket( writerObject ) ) {
        reset();
        return;
      }
    }
    // Third step, read the response and create the cache
    if ( !isStopped() ) {
      if ( ( theCache = readSocket() ) != null ) {
        reset();
      }
    }
    if ( !isStopped() && ( theCache instanceof BUObjectCache ||
        theCache instanceof BUDataObject ) ) {

      if ( theCache instanceof BUError ) {

        switch ( ( ( BUError ) theCache ).getErrornumber() ) {
          case -22165:

          final FCURL tur = new FCURL();
          tur.showURL( FCResource.getString( "http.session.timeout.redirect.page" ) );
            return;
          default:
            // other errors are not passed to the listener
            break;
        }
      }
      else {
        theListener.cacheChanged( new CacheEvent( theCache ) );
      }
    }
    else if ( theCache instanceof Integer ) {
    }

    // Fourth step, tell the listener that the collection is done!
    if ( !isStopped() ) {
      theListener.cacheChanged( null );
    }

    // Fifth step, close all the files
    reset();
  }

  public static synchronized void setDefaultSource( String s ) {
    defaultSource = s;
  }

  /**
   * Setting this to true will not do a reset() on the Socket, lettting the socket
   * stay open for reuse.
   */
  public static void setIsJWeb( boolean b ) {
    isJWeb = b;
  }

  /** Sets the maximum number of rows.
   */
  public void setMaxRows( int m ) {
    maxRows = m;
  }

  /** This is the method name that will encode the FCSocket.
   */
  public void setMethod( String m ) {
    theMethod = m;
  }

  /** This is the name of the object that will process the method.  If
   * it is not set then the broker will not find the object.
   */
  public void setObject( String o ) {
    theObject = o;
  }

  public static void setShowErrors( boolean b ) {
    showErrors = b;
  }

  public void setSource( String s ) {
    theSource = s;
  }

  public synchronized void stop() {
    // This needs to interrupt the thread!!
    if ( runner != null ) {
      stopped = true;
    }
  }

  protected boolean writeSocket( Object o ) {
    byte[] barray = null;
    Vector jv = new Vector();

    // Stop now ???
    if ( isStopped() ) {
      return false;
    }

    // Open the data output stream
    try {
      socketOut = new ObjectOutputStream( theConnection.getOutputStream() );
    }
    catch ( Exception e ) {
      System.err.println( "Error TXSocket opening output: " + e );
      return false;
    }
    // Stop now ???
    if ( isStopped() ) {
      return false;
    }

    // Build the array value into the request
    try {
      if ( FCSocket.showMessages ) {
        System.err.println( "\r\n\r\nCall Number:" +
            this.hashCode() + " Writing object: " +
            o + "\r\n Method:" + theMethod );
      }
      // Do The class and method name first
      jv.addElement( theObject );
      jv.addElement( theMethod );

      // Now write the object
      if ( o != null ) {
        if ( o instanceof BUDataObject ) {
          jv.addElement( new BUObjectBase( ( BUDataObject ) o ) );
        }
        else {
          jv.addElement( o );
        }
      }

      // Write the parameters
      if ( theParams != null ) {
        for ( int i = 0; i < theParams.size(); i++ ) {
          // Set the value!
          if ( ( o = theParams.elementAt( i ) ) != null ) {
            if ( FCSocket.showMessages ) {
              System.err.println( this.hashCode() + " Passing Param:" +
                  o );
            }
            if ( o instanceof BUDataObject ) {
              jv.addElement( new BUObjectBase( ( BUDataObject ) o ) );
            }
            else {
              jv.addElement( o );
            }
          }
        }
      }

      // Now dump all out to stream
      barray = FCUtilities.objectVectorToByteArray( jv );
      socketOut.writeObject( barray );
      socketOut.flush();

      return true;
    }
    catch ( Exception e ) {
      System.err.println( "Exception writing objects " + e );
      return false;
    }
  }
}
