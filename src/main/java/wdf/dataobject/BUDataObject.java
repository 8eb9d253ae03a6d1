package wdf.dataobject;

/**
 * A record of named values with SQL types.
 */
public interface BUDataObject {

	/** The index of the named value, matched in any case, or -1. */
	int getNamedParameter(String name);

	/** The java.sql.Types code of the value at index. */
	int getParameterType(int index);

	/** The text of the named value, or null. */
	String getParameter(String name);
}
