package wdf.core.framework.db;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import wdf.core.framework.FCJaxbBroker;
import wdf.jaxb.sql.QyeryType;
import wdf.jaxb.sql.SqlType;

public class FCQueryTable {
	
	protected QyeryType querys = null;
	protected String queryID   = null;
	protected String dataSource = null;
	
	private File queryFile;
	private long lastModified;
	
	private Map<String, TableEntry> queryMap;
	
	/**
	 * FC Query Item Class.
	 */
	public class TableEntry {
		String sqlID;
		String comment;
		String sql;
		
		public TableEntry(String _sqlid, String _comment, String _sql) {
			sqlID 	= _sqlid;
			comment = _comment;
			sql     = _sql;
		}
		
		public String getComment() {
			return comment;
		}
		
		public String getSql() {
			return sql;
		}
		
		public String toString() {
			return sqlID + "\n, " + sql;
		}
	}
	
	
	/**
	 * Constructor includes queryID and file.
	 * @param _queryid
	 * @param _queryFile
	 * @throws IOException
	 */
	public FCQueryTable(String _queryid, File _queryFile) throws IOException {
		queryID 	= _queryid;
		queryFile 	= _queryFile;
		lastModified = -1;
	}

	/**
	 * Constructor with file.
	 * @param _queryFile XML file
	 * @throws IOException
	 */
	public FCQueryTable(File _queryFile) throws IOException {
		queryFile 	= _queryFile;
		lastModified = -1;
	}
	
	/**
	 * Set the query Id.
	 * @param _queryid Query id
	 */
	public void setQueryId(String _queryid) {
		queryID = _queryid;
	}
	
	/**
	 * Return the SQL statement by query id.
	 * @param sqlid SQL's id
	 * @return SQL statement
	 */
	public String getSql(String sqlid) {
		TableEntry entry = queryMap.get(sqlid);
		if( entry != null )
			return entry.getSql();
		else
			return null;
	}
	
	/**
	 * Return the data source name.
	 * @return Data source name
	 */
	public String getDataSource() {
		return this.dataSource;
	}
	
	/**
	 * return true, if the key is existed in hash array.
	 * @param key Key
	 * @return boolean
	 */
	public boolean hasEntry(String key) {
		return queryMap.containsKey(key);
	}
	
	/**
	 * Return the status of configuration file modification.
	 * @return boolean
	 */
	public boolean isModified() {
		if( lastModified != queryFile.lastModified() )
			return true;
		return false;
	}
	
	/**
	 * XML to internal
	 * @param sqlList Raw data
	 * @return XML mapping data
	 */
	protected Map<String, TableEntry> parseRawTable(List<SqlType> sqlList) {
		String sqlID = null;
		String comment = null;
		String sql = null;
		
		Map<String, TableEntry> map = new HashMap<String, TableEntry>();
		TableEntry entry = null;
		SqlType sqlType = null;
		Iterator<SqlType> iter = sqlList.iterator();
		
		while( iter.hasNext() ) {
			sqlType = iter.next();
			sqlID 	= sqlType.getId();
			comment = sqlType.getComment();
			sql 	= sqlType.getValue();
			
			entry  = new TableEntry(sqlID, comment, sql);
			map.put(sqlID, entry);
		}
		return map;
	}
	
	
	/**
	 * Reload Query XML Resource.
	 * @return Query ID
	 * @throws Exception
	 */
	public String reload() throws Exception {
		JAXBElement<?> element = null;
		String queryid         = "";
		
		try {
			element  = FCJaxbBroker.unMarshalling("wdf.jaxb.sql", queryFile);
			querys   = (QyeryType)element.getValue();
			queryid  = querys.getId();
			dataSource = querys.getDataSource();
			List<SqlType> sqlList = querys.getSql(); 
			queryMap = parseRawTable(sqlList);
		
			lastModified = queryFile.lastModified();
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return queryid;
	}
	
	/**
	 * Return the string format of Query XML.
	 * @return String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator<String> iter = queryMap.keySet().iterator();
		String key = null;
		TableEntry entry = null;
		
		while( iter.hasNext() ) {
			key = iter.next();
			entry = queryMap.get(key);
			sb.append(key).append(" = ").append(entry.getSql()).append('\n');
		}
		return sb.toString();
	}
}
