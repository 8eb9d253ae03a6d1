/*
 * Signals a failed license check; NeoCertification throws it without a message when the license
 * file is missing or cannot be decrypted, parsed or matched.
 */
package wdf.crypt;

public class LicenseInvalidException
	extends AmieException
{
	private static final long serialVersionUID = 1L;

	public LicenseInvalidException() {
		super();
	}

	public LicenseInvalidException(String string) {
		super(string);
	}

	public LicenseInvalidException(String string, Throwable throwable) {
		super(string, throwable);
	}

	public LicenseInvalidException(Throwable throwable) {
		super(throwable);
	}

}
