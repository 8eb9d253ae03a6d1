/*
 * Holds query values in list positions that match result columns, with names taken from JDBC
 * metadata so values can be fetched by name. setResultSetMetaData must run before any name lookup.
 * getString(name) lowercases the name and matches it against the stored lowercased column names,
 * so lookups ignore case.
 */
package wdf.core.framework.db;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import oracle.sql.BLOB;
import wdf.util.FCException;

/**
 * FC Database Query Result.
 */
public class FCQueryResult<T> extends ArrayList<T> {

	 protected ResultSetMetaData rsdata;
	 String[] columnNames = null;
	  
	  public String getString(String name) {
		    // An unknown name gives index -1, and get(-1) throws IndexOutOfBoundsException.
		    return (String)get(getColumnIndex(name.toLowerCase()));
	  }

	  public String getString(int index) {
		    return (String)get(index);
	  }

	  public byte[] getBytes(int index) {
		    return (byte[])get(index);
	  }

	  public Blob getBlob(int index) {
		    return (Blob)get(index);
	   }

	  public void updateBlob(Blob blob, byte[] rawdata) throws FCException {
		    // The blob is cast to the Oracle driver's BLOB class and written from position 0L; any
		    // failure, including a failed cast, becomes FCException.
		    try (OutputStream outstream = ((BLOB)blob).setBinaryStream(0L)) {
		      outstream.write(rawdata, 0, rawdata.length);
		      outstream.flush();
		    }catch (Exception e) {
		      throw new FCException(e);
		    }//end of try-catch
	  }

	  public void setResultSetMetaData(ResultSetMetaData data) {
		    try {
		      // JDBC columns are 1-based, so slot i holds column i+1, lowercased; errors are
		      // swallowed, which can leave the array partly filled with nulls.
		      columnNames = new String[data.getColumnCount()];
		      for (int i = 0; i < columnNames.length; i++) {
		        columnNames[i] = data.getColumnName(i+1).toLowerCase();
		      }//end of for
		    } catch (Exception e) {
		    }//end of try-catch
		    rsdata = data;
	  }

	  public ResultSetMetaData getResultSetMetaData() {
		    return rsdata;
	  }

	  public String getColumnName(int i) {
		    try {
		      return columnNames[i];
		    } catch (Exception e) {
		      return null;
		    }
	  }

	  public int getColumnIndex(String s) {
		    try{
		      for (int i = 0; i < columnNames.length; i++) {
		        if (columnNames[i].equals(s))
		          return i;
		      }//end of for
		    } catch (Exception e) {
		    }//end of try-catch
		    return -1;
	  }
}
