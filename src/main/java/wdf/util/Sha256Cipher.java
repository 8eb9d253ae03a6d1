/*
 * Computes a keyed HMAC-SHA256 over the UTF-8 bytes of the text and renders the 32-byte digest as
 * 64 lower-case hex characters. Any failure in the algorithm lookup, key setup or hashing is
 * rethrown as an IllegalStateException.
 */
package wdf.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-way password cipher: lower-case hex HMAC-SHA256 of the text under the key.
 */
public class Sha256Cipher {
	public static String encrypt(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff stops a negative byte from sign-extending, so byte -1 prints
				// as ff rather than a long run of f's.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
