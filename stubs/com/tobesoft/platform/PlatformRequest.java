/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;

import com.tobesoft.platform.data.PlatformData;

/** Reads the PlatformData of a request body, inflating it when it is zlib-compressed. */
public class PlatformRequest {

	private final HttpServletRequest request;
	private final String charset;
	private PlatformData platformData;
	private int compressMethod = 0;

	public PlatformRequest(HttpServletRequest request, String charset) {
		this.request = request;
		this.charset = charset;
	}

	public void receiveData() throws IOException {
		platformData = new PlatformData(charset);
		InputStream in = new BufferedInputStream(request.getInputStream());
		in.mark(1);
		int first = in.read();
		if (first < 0) {
			return;
		}
		in.reset();
		if (first == 0x78) {
			compressMethod = 2;
			in = new InflaterInputStream(in);
		}
		try {
			platformData.read(in);
		} catch (Exception e) {
			throw new IOException("cannot read platform data", e);
		}
	}

	public PlatformData getPlatformData() {
		return platformData;
	}

	/** 2 for a zlib body, 0 for plain XML. */
	public int getCompressMethod() {
		return compressMethod;
	}

	public short getPlatformVersion() {
		return 3100;
	}

	public String getCharset() {
		return charset;
	}
}
