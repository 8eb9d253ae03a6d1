/*
 * Wraps another throwable as an unchecked exception and forwards the message, string form and
 * stack-trace printing to it, so callers see the wrapped error's details instead of this
 * wrapper's.
 */
package wdf.jsp;

import java.io.PrintStream;
import java.io.PrintWriter;

import wdf.util.FCException;

public class FCJspServiceControllerException extends RuntimeException 
{
	private Throwable throwable;
	
	public FCJspServiceControllerException(Throwable throwable)
	{
		this.throwable = throwable;
	}
	
	public String getLocalizedMessage()
	{
		return throwable.getLocalizedMessage();
	}
	
	public void printStackTrace(PrintWriter s)
	{
		throwable.printStackTrace(s);
	}
	
	public void printStackTrace(PrintStream s)
	{
		throwable.printStackTrace(s);
	}
	
	public void printStackTrace()
	{
		throwable.printStackTrace();
	}
	
	public Throwable fillInStacktrace()
	{
		return throwable.fillInStackTrace();
	}
	
	public String toString()
	{
		return throwable.toString();
	}
	
	public String getMessage()
	{
		return throwable.getMessage();
	}
	
	/**
	 * Returns the detailed trace text when the wrapped error is an FCException; otherwise it
	 * returns only that error's message, which may be null.
	 */
	public String printStackTraceString()
	{
		if(this.throwable instanceof FCException){
			return ((FCException)this.throwable).getStackTraceMsg();
		}
		else{
			return this.throwable.getMessage(); 
		}
	}
}
