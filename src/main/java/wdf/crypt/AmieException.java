/*
 * Checked exception that LicenseInvalidException extends; each constructor passes its arguments
 * straight to Exception.
 */
package wdf.crypt;

public class AmieException
	extends Exception
{
	private static final long serialVersionUID = 1L;

	public AmieException() {
		super();
	}

	public AmieException(String string) {
		super(string);
	}

	public AmieException(String string, Throwable throwable) {
		super(string, throwable);
	}

	public AmieException(Throwable throwable) {
		super(throwable);
	}

}
