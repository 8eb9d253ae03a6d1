/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.http.HttpServletResponse;

import com.tobesoft.platform.data.PlatformData;

/** Writes PlatformData as the whole response, deflated with zlib when the type is 2, and ends it. */
public class PlatformResponse {

	private final HttpServletResponse response;
	private final int type;
	private final String charset;

	public PlatformResponse(HttpServletResponse response, int type, short platformVersion, String charset) {
		this.response = response;
		this.type = type;
		this.charset = charset;
	}

	public void sendData(PlatformData data) throws IOException {
		response.setContentType(type == 2 ? "application/octet-stream" : "text/xml;charset=" + charset);
		OutputStream out = response.getOutputStream();
		if (type == 2) {
			out = new DeflaterOutputStream(out);
		}
		try {
			data.write(out);
		} catch (Exception e) {
			throw new IOException("cannot write platform data", e);
		}
		out.close();
	}
}
