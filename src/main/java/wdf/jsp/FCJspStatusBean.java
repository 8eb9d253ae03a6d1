/*
 * Serializable holder that collects status strings plus an optional error message and throwable
 * for a page to query.
 */
package wdf.jsp;

import java.io.Serializable;
import java.util.Vector;

public class FCJspStatusBean implements Serializable
{
	Vector status = new Vector();
	String errorMessage;
	Throwable e;
	
	public boolean hasStatus(String name)
	{
		// Matching uses equals on the stored strings, and adding the same status twice keeps both
		// copies.
		return status.contains(name);
	}
	
	public void addStatus(String message)
	{
		status.add(message);
	}
	
	public boolean hasError()
	{
		// Only a non-null message passed to setError counts as an error.
		if (errorMessage != null)
			return true;
		return false;
	}
	
	public String getError()
	{
		return errorMessage;
	}
	
	public String getException()
	{
		if (e != null)
			return e.getMessage();
		return "No Stack Trace";
	}
	
	public void setError(String message)
	{
		errorMessage = message;
	}
	
	public void setException(Throwable exception)
	{
		e = exception;
	}
}
