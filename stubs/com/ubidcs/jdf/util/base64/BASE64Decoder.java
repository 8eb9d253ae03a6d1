/*
 * Stand-in for the BASE64Decoder of an outside library that no registry serves.
 * Written for this project from its callers; it hands on to java.util.Base64.
 */
package com.ubidcs.jdf.util.base64;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		if (text == null) {
			throw new IOException("nothing to decode");
		}
		return Base64.getMimeDecoder().decode(text);
	}
}
