/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

/** A named value. */
public class Variable {

	private String id;
	private Variant value;

	public Variable() {
	}

	public Variable(String id, Variant value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public Variant getValue() {
		return value;
	}
}
