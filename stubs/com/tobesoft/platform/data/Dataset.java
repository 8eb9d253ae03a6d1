/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Columns and rows. Each row has a status (normal, insert or update) and, for changed columns,
 * its original values; deleted rows are kept apart.
 */
public class Dataset {

	static class Column {
		final String id;
		final short type;
		final int size;

		Column(String id, short type, int size) {
			this.id = id;
			this.type = type;
			this.size = size;
		}
	}

	static class Row {
		String status = "normal";
		final Map<String, Variant> values = new HashMap<String, Variant>();
		final Map<String, Variant> originals = new HashMap<String, Variant>();
	}

	private String id;
	private boolean update = true;
	final List<Column> columns = new ArrayList<Column>();
	final List<Row> rows = new ArrayList<Row>();
	final List<Row> deletedRows = new ArrayList<Row>();

	public Dataset() {
		this("", "UTF-8");
	}

	/** The charset is the exchange's, set on PlatformData; a dataset does not keep one. */
	public Dataset(String id, String charset) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	/** Whether row changes are tracked for this dataset. */
	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void addColumn(String id, short type, int size) {
		columns.add(new Column(id, type, size));
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnID(int index) {
		return columns.get(index).id;
	}

	private boolean hasColumn(String id) {
		for (Column column : columns) {
			if (column.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Appends an empty row and returns its index. */
	public int appendRow() {
		Row row = new Row();
		if (update) {
			row.status = "insert";
		}
		rows.add(row);
		return rows.size() - 1;
	}

	/** Sets a value; false when there is no such row or column. */
	public boolean setColumn(int row, String columnId, Variant value) {
		if (row < 0 || row >= rows.size() || !hasColumn(columnId)) {
			return false;
		}
		rows.get(row).values.put(columnId, value);
		return true;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Variant getColumn(int row, String columnId) {
		Variant value = rows.get(row).values.get(columnId);
		return value == null ? new Variant(null) : value;
	}

	public String getColumnAsString(int row, String columnId) {
		return getColumn(row, columnId).getString();
	}

	/** The value the column had when the row was received; the current one when unchanged. */
	public Variant getOrgColumn(int row, String columnId) {
		Row r = rows.get(row);
		return r.originals.containsKey(columnId) ? r.originals.get(columnId) : getColumn(row, columnId);
	}

	/** The status of a row (normal, insert or update), or null past the last row. */
	public String getRowStatus(int row) {
		return row < rows.size() ? rows.get(row).status : null;
	}

	public int getDeleteRowCount() {
		return deletedRows.size();
	}

	public Variant getDeleteColumn(int row, String columnId) {
		Variant value = deletedRows.get(row).values.get(columnId);
		return value == null ? new Variant(null) : value;
	}
}
