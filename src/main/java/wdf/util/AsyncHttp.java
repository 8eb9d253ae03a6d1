package wdf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class AsyncHttp extends Thread {
	
	 private static final long  DEFAULT_TIMEOUT  = 12 * 10 * 1000L;
	 private static final String CONTENT_TYPE     = "Content-type";
	 private static final String POST             = "POST";
	
	 private URL                    url;
	 private String                 response;
	
	 private HttpURLConnection      connection;
	 private BufferedInputStream    in;
	 private ByteArrayOutputStream  bufferOut;
	 private BufferedOutputStream   httpOut;
	
	private String      contentType;
	private byte[]      postData;
	private MimeMultipart     mimeData;
	private int         timeout;
	private Exception   error;
	
	 /**
	  * AsyncHttp constructor
	  * @param url     URL to connect to.
	  */
	 private AsyncHttp(URL url)
		 {
		 this.url = url;
		 }
	
	 private String getResponse()
		 {
		 return this.response;
		 }
	
	 private void setResponse(String response)
		 {
		 this.response = response;
		 }
	
	
	 public static String doGet(String url)
	    	throws MalformedURLException, ConnectException
		 {
		 return doGet(url, DEFAULT_TIMEOUT);
		 }
	
	 public static String doGet(String url, long timeout)
	    	throws MalformedURLException, ConnectException
	 	{
		 AsyncHttp worker = new AsyncHttp(new URL(url));
		 return connect(worker, timeout);
		}
	
	 public static String doPost(String url, byte[] data, String contentType, long timeout)
	    	throws MalformedURLException, ConnectException
		 {
		 AsyncHttp worker = new AsyncHttp(new URL(url));
		 worker.postData = data;
	     worker.contentType = contentType;
	     return connect(worker, timeout);
		 }
	
	 public static String doPostXML(String url, String xmlData, long timeout)
	    	throws MalformedURLException, ConnectException
		 {
		 try
			 {
			 return doPost(url, xmlData.getBytes("UTF-8"), "text/xml", timeout);
			 }
		 catch(UnsupportedEncodingException ex)
			 {
			 ex.printStackTrace();
			 return null;
			 }
		 }

	 
	 public static String doPostMime(String url, MimeMultipart mimePart, long timeout)
			throws MalformedURLException, ConnectException
		{
		 	AsyncHttp worker = new AsyncHttp(new URL(url));
		 	worker.mimeData = mimePart;
		 	worker.contentType = MimeUtility.unfold(mimePart.getContentType());
		 	return connect(worker, timeout);
		}

	 // ACSN 전용 Mime POST (Content-type 끝에 ";" 를 붙임)
	 public static String doPostMimeToACSN(String url, MimeMultipart mimePart, long timeout)
			throws MalformedURLException, ConnectException
		{
		 	AsyncHttp worker = new AsyncHttp(new URL(url));
		 	worker.mimeData = mimePart;
		 	String cont = mimePart.getContentType();
		 	System.err.println("In doPostMime mimePart.getContentType()=" + cont);
		 	System.err.println("In doPostMime mimePart.getContentType()=" + cont);
		 	worker.contentType = MimeUtility.unfold(mimePart.getContentType()) + ";";
		 	return connect(worker, timeout);
		}
	 
	 /**
	  * Connect to the URL and handle response and timeouts.
	  * @param worker AsyncHttp instance for making the request.
	  * @param timeout Number of milliseconds to wait for request to complete.
	  * @throws ConnectException If HttpURLConnection times out or the request fails.
	  * @return String returned by server.
	  */
	 private static String connect(AsyncHttp worker, long timeout)
		 throws ConnectException
		 {
		 worker.timeout = (int) timeout;
		 worker.start();
		 try
			 {
			 worker.join(timeout);
			 }
		 catch(InterruptedException ex) { Thread.currentThread().interrupt(); }
	
		 // a worker that ended within the timeout failed; one still running timed out
		 Exception error = worker.isAlive() ? null : worker.error;
		 if( worker.isAlive() ) 
			 {
			 worker.interrupt();
			 }
	     String response = worker.getResponse();
	     worker.cleanup();
	     if(response == null)
		 	{
	    	 throw new ConnectException(error != null ? error.toString() : "HttpURLConnection timed out");
		 	}
	     return response;
	 	}
		 
	 /**
	  * Calls the URL and stores the response body as a UTF-8 string.
	  */
	 @Override
	 public void run()
		 {
		 try
			 {
			 connection = (HttpURLConnection) url.openConnection();
			 // the socket gives up as the caller does, so the worker never blocks past the timeout
			 connection.setConnectTimeout(timeout);
			 connection.setReadTimeout(timeout);
			 if(mimeData != null || postData != null)
				 {
				 connection.setDoOutput(true);
				 connection.setRequestMethod(POST);
				 connection.setRequestProperty(CONTENT_TYPE, contentType);
				 httpOut = new BufferedOutputStream(connection.getOutputStream(), 1024);
				 if(mimeData != null)
					 {
					 mimeData.writeTo(httpOut);
					 }
				 else
					 {
					 httpOut.write(postData);
					 }
				 httpOut.flush();
				 }
			 in = new BufferedInputStream(connection.getInputStream(), 1024);
			 bufferOut = new ByteArrayOutputStream(1024);
			 int val=0;
			 while( ((val = in.read()) != -1) )
			 	{
				 bufferOut.write(val);
			 	}
			 	
			 bufferOut.flush();
			 setResponse(bufferOut.toString("UTF-8"));
			 return;
			 }
		 catch(Exception ex)
			 {
			 ex.printStackTrace();
			 error = ex;
			 }
		 finally
			 {
			 // the caller gave up and cleaned up before this worker ended: close what it opened since
			 synchronized(this)
			 	{
			 	if( url == null )
			 		{
			 		cleanup();
			 		}
			 	}
			 }
		 }
	
	
	 private synchronized void cleanup()
		 {
		 try
			 {
			 if( in != null ) 
			 	{
			 	in.close(); 
			 	}
			 if(httpOut != null )
				 {
				 httpOut.flush();
				 httpOut.close();
				 }
			 if( bufferOut != null )
			 	{
				 bufferOut.flush();
				 bufferOut.close(); 
			 	}
			 if( connection != null ) 
			 	{
				 connection.disconnect(); 
			 	}
			 }
		 catch(IOException ex) {  }
	
		 in = null;
		 url = null;
		 httpOut = null;
		 response = null;
		 postData = null;
		 mimeData = null;
		 bufferOut  = null;
		 connection = null;
		 contentType = null;
		 } 
	 }
