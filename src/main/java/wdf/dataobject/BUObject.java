package wdf.dataobject;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import wdf.core.framework.db.FCQueryResult;

/**
 * A row of named values; get(String) gives a value's text.
 */
public class BUObject<K, V> extends LinkedHashMap<K, V> implements BUDataObject {

	private static final long serialVersionUID = 1L;

	/** SQL types of the columns set from a query result, by key. */
	private final Map<String, Integer> types = new HashMap<String, Integer>();

	public BUObject() {
		super();
	}

	/** The text of the value, or null. */
	public String get(String key) {
		Object value = super.get(key);
		return value == null ? null : value.toString();
	}

	public Object getObject(String key) {
		return super.get(key);
	}

	/** The value as an int; 0 when absent or not a number. */
	public int getInt(String key) {
		return wdf.util.StringUtils.toInt(get(key));
	}

	@SuppressWarnings("unchecked")
	public void set(String key, Object value) {
		put((K) key, (V) value);
	}

	/** The BUObjectCache kept under the key. */
	public BUObjectCache getObjectStore(String name) {
		return (BUObjectCache) super.get(name);
	}

	/** Takes a fetched row: lower-cased column names, values as fetched, SQL types kept. */
	public void setRsValues(FCQueryResult<?> rs) {
		try {
			ResultSetMetaData meta = rs.getResultSetMetaData();
			for (int i = 0; i < meta.getColumnCount(); i++) {
				String name = meta.getColumnName(i + 1).toLowerCase();
				set(name, rs.get(i));
				types.put(name, meta.getColumnType(i + 1));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void setRequestValues(Map values) {
		Iterator it = values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			set(String.valueOf(entry.getKey()), entry.getValue());
		}
	}

	public int getNamedParameter(String name) {
		int index = 0;
		for (K key : keySet()) {
			if (String.valueOf(key).equalsIgnoreCase(name)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public int getParameterType(int index) {
		int i = 0;
		for (K key : keySet()) {
			if (i++ == index) {
				Integer type = types.get(String.valueOf(key));
				return type == null ? Types.VARCHAR : type.intValue();
			}
		}
		return Types.VARCHAR;
	}

	public String getParameter(String name) {
		int index = getNamedParameter(name);
		if (index < 0) {
			return null;
		}
		int i = 0;
		for (K key : keySet()) {
			if (i++ == index) {
				return get(String.valueOf(key));
			}
		}
		return null;
	}
}
