package wdf.crypt;

import java.util.Date;

/**
 * The contents of a decrypted licence: "expiration(yyyyMMdd);host".
 */
public class LicenseVO {

	private final String expiration;
	private final String host;
	private Date dateExpiration;
	private boolean pass = false;

	public LicenseVO(String decryptedText) {
		String[] parts = decryptedText.split(";", -1);
		if (parts.length != 2) {
			throw new IllegalArgumentException("malformed licence");
		}
		expiration = parts[0].trim();
		host = parts[1].trim();
	}

	public String getExpiration() {
		return expiration;
	}

	public String getHost() {
		return host;
	}

	public void setDateExpiration(Date dateExpiration) {
		this.dateExpiration = dateExpiration;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
}
