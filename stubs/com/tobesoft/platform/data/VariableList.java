/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

import java.util.ArrayList;
import java.util.List;

/** Variables in the order they were added; adding an existing id replaces its value. */
public class VariableList {

	private final List<Variable> variables = new ArrayList<Variable>();

	public int size() {
		return variables.size();
	}

	public Variable getVariable(int index) {
		return variables.get(index);
	}

	public Variant getValue(String id) {
		for (Variable variable : variables) {
			if (variable.getId().equals(id)) {
				return variable.getValue();
			}
		}
		return null;
	}

	/** Adds a value; a Variant is kept as it is, anything else is wrapped. */
	public void addVariable(String id, Object value) {
		Variant variant = value instanceof Variant ? (Variant) value : new Variant(value);
		for (int i = 0; i < variables.size(); i++) {
			if (variables.get(i).getId().equals(id)) {
				variables.set(i, new Variable(id, variant));
				return;
			}
		}
		variables.add(new Variable(id, variant));
	}

	public void clear() {
		variables.clear();
	}
}
