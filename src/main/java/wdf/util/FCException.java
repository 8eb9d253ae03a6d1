package wdf.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception of the framework, carrying an error number (-20005 when none was given).
 */
public class FCException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_ERROR_NUMBER = -20005;

	private int errorNumber = DEFAULT_ERROR_NUMBER;

	public FCException() {
		super();
	}

	public FCException(String message) {
		super(message);
	}

	public FCException(Throwable cause) {
		super(cause);
	}

	public FCException(int errorNumber) {
		super("error " + errorNumber);
		this.errorNumber = errorNumber;
	}

	public FCException(String message, int errorNumber) {
		super(message);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public String getStackTraceMsg() {
		StringWriter sw = new StringWriter();
		printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
