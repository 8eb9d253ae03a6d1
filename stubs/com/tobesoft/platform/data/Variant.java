/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

/** A value of a variable or a dataset column. */
public class Variant {

	private final Object value;

	public Variant(Object value) {
		this.value = value;
	}

	public Object getObject() {
		return value;
	}

	/** The text of the value, or null. */
	public String getString() {
		if (value instanceof byte[]) {
			return java.util.Base64.getEncoder().encodeToString((byte[]) value);
		}
		return value == null ? null : value.toString();
	}

	public String toString() {
		return getString();
	}
}
