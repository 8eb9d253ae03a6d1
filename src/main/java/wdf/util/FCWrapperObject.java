package wdf.util;

import java.io.Serializable;

import wdf.core.framework.FCConfiguration;

/** 
 *  Wraps data so that its serialized form reaches at least the configured
 *  "MinWriteSize".<br>
 *  The method wrapThis(byte[] b) returns an object based on the passed byte array.
 *  If the array is null or its size is less than the specified size <br>
 *  an object of type FCWrapperObject is returned, otherwise the result <br>
 *  is the byte array itself.
 */
public class FCWrapperObject implements Serializable
{
	protected Object theObject=null;

	// Padding that brings the serialized size up to MinWriteSize
	protected byte[] barray = null;
	
	/**
	 * Creates padding only: barray is MinWriteSize bytes and theObject stays null.
	 */
	public FCWrapperObject()
	{
		super();
		barray= new byte[FCUtilities.toInt(FCConfiguration.getConfiguration().getContextParam("MinWriteSize"))] ;
	}

	public FCWrapperObject(byte[] o)
	{
		super(); 
		// Padding is MinWriteSize minus the array length. For example, MinWriteSize 1024 with a
		// 200-byte array gives 824 padding bytes. wrapThis passes only shorter arrays, so the size
		// stays positive.
		barray= new byte[FCUtilities.toInt(FCConfiguration.getConfiguration().getContextParam("MinWriteSize")) - o.length] ;
		theObject = o;
	}
	
	/**
	 * No padding is created here; barray stays null.
	 */
	public FCWrapperObject(Object o)
	{
		super();
		theObject=o;
	}
	
	public Object getObject()
	{
		return theObject;
	}
	public void setObject(Object o)
	{
		theObject=o;
	}
	/**
	* Method to create an object based on the passed byte array.
	* if the byte array is null or its size less than specified size fill it with dummy stuff
	* and send it back to the calling method
	*/
	public static Object wrapThis(byte[] b)
	{
		if (b==null)
		{
			return new FCWrapperObject();
		} 
		else if (b.length<FCUtilities.toInt(FCConfiguration.getConfiguration().getContextParam("MinWriteSize")))
			{
					return new FCWrapperObject(b); 
			} else {
					// Arrays of at least MinWriteSize are returned unwrapped, so callers receive
					// either a byte[] or an FCWrapperObject.
					return (Object)b;
				}	
	}
	
}
