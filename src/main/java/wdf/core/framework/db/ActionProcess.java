/*
 * Runs SQL on the connection taken from a ManagedConnection and turns results into fetched rows,
 * platform Datasets, BUObjects or ordered maps. Each execute call turns the query text into an
 * ActionProcessSpec, which picks a plain, prepared or callable statement and a query or update
 * call. setupStatement then opens that statement, or keeps the open one when the final text is the
 * same. The single stmt, rs and thisAps fields are shared by every call, so a result must be read
 * through fetchRow, getResultDataset or the getters built on them before the next execute replaces
 * it. Savepoint, commit and rollback calls go straight to the same connection.
 */
package wdf.core.framework.db;

import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.Variant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

import wdf.dataobject.BUError;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCException;
import wdf.util.FCUtilities;

public class ActionProcess {
	static Logger logger =  Logger.getLogger(ActionProcess.class);
	/**
	 * Each ActionProcessSpec built here gets this object, and its active database list drives
	 * token replacement in the query text.
	 */
	private ManagedConnection mconn = null;
	private Connection conn = null;
	
	/**
	 * Spec of the statement now open in stmt. It is null after a full close, and its query text
	 * decides whether setupStatement reuses stmt.
	 */
	private ActionProcessSpec thisAps = null;

	/**
	 * Only one statement is held at a time; setupStatement closes the old one before opening
	 * another, unless the query text matches.
	 */
	private Statement stmt	= null;
	/**
	 * Result of the last query-type run. fetchRow, getResultDataset and makeDatasetCol read from
	 * it, and each close call closes it.
	 */
	private ResultSet rs = null;
	
	/**
	 * Charset given to every Dataset that makeDatasetCol creates.
	 */
	private String default_charset = "euc-kr";
	/**
	 * Hash of the query text last set up. executePrepared compares it with the new text's hash to
	 * decide between re-preparing and clearing parameters.
	 */
	private int queryCode;

	/**
	 * The connection is taken once, so every statement, savepoint and commit in this object uses
	 * it.
	 */
	public ActionProcess(ManagedConnection mconn) {
		this.mconn = mconn;
		this.conn = mconn.getConnection();
	}

	public ManagedConnection getManagedConnection() {
		return this.mconn;
	}
	
	public Statement getStatement() {		
		return stmt;
	}
	
	/**
	 * The live result set; the next execute or close call replaces or closes it.
	 */
	public ResultSet getResultSet() {		
		return rs;
	}
	
	/**
	 * Binds each value of param to the prepared statement in stmt, mapping index i to JDBC
	 * position i+1 and picking the setter from the declared SQL type. Values are cast to String,
	 * or to byte[] for binary types, so callers must pass those Java types. Any SQLException is
	 * wrapped in FCException.
	 */
	private void setParameter(FCParameter param) throws FCException {	
		byte [] ba = null;
		// One slot per parameter, filled only for binary values that are not empty.
		InputStream [] isa = new InputStream[param.getParameterCount()];

		try {
			for (int i=0; i<param.getParameterCount(); i++) {
				logger.debug("[Index="+i+"]"
										+ "[Type="+param.getParameterType(i)+"]"
										+ " [Value="+param.get(i)+"]");
				switch(param.getParameterType(i)){
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.BLOB:
						ba = (byte[]) param.get(i);
						// Three bytes at index 0 stream into position 1 with length 3; a null or
						// empty array goes through setBytes instead of a stream.
						if (ba != null && ba.length>0) {
							isa[i] = new ByteArrayInputStream(ba);
							((PreparedStatement)stmt).setBinaryStream(i + 1, isa[i], ba.length);
						} else {
							((PreparedStatement)stmt).setBytes(i + 1, ba);
						}
						break;
					case Types.LONGVARCHAR:
						// Only the text length is logged, at info level, which keeps long values
						// out of the log.
						logger.info("size==="+(param.get(i) == null ? 0 : ((String)param.get(i)).length()));
						// A real null and the literal text "null" become SQL NULL here.
						if (param.get(i) == null || ((String)param.get(i)).equals("null")) {
							((PreparedStatement)stmt).setNull(i+1, Types.LONGVARCHAR);
						} else {
							StringReader is = new StringReader((String)param.get(i));
							((PreparedStatement)stmt).setCharacterStream(i+1, is, ((String)param.get(i)).length());
						}
						break;
						
					case Types.NUMERIC:
					case Types.DOUBLE:
					case Types.FLOAT:
						((PreparedStatement)stmt).setDouble(i + 1, FCUtilities.toDouble((String) param.get(i)));
						break;
					// INTEGER text is parsed by FCUtilities.toLong and bound with setLong.
					case Types.INTEGER:
						((PreparedStatement)stmt).setLong(i + 1, FCUtilities.toLong((String)param.get(i)));
						break;						
					case Types.DATE:
						try {
							// A null or empty date binds a null timestamp. A parse failure is
							// printed and thrown.
							if (param.get(i) == null || ((String)param.get(i)).equals("")) {
							    ((PreparedStatement)stmt).setTimestamp(i+1, null);
							} else {
							    ((PreparedStatement)stmt).setTimestamp(i+1, new Timestamp(FCUtilities.toDate((String) param.get(i)).getTime()));
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("Error thrown in ActionProcess = " + e);
							throw new FCException(e);
						}
						break;
					// CLOB values are bound exactly like LONGVARCHAR, and a NULL is also sent with
					// the LONGVARCHAR type code.
					case Types.CLOB:
						logger.info("size==="+(param.get(i) == null ? 0 : ((String)param.get(i)).length()));
						if (param.get(i) == null || ((String)param.get(i)).equals("null")) {
							((PreparedStatement)stmt).setNull(i+1, Types.LONGVARCHAR);
						} else {
							StringReader is = new StringReader((String)param.get(i));
							((PreparedStatement)stmt).setCharacterStream(i+1, is, ((String)param.get(i)).length());
						}
						break;
					
					// Any other type, VARCHAR included, binds as a string; a real null or the text
					// "null" becomes a VARCHAR NULL.
					default:
						if (param.get(i) == null || ((String)param.get(i)).equals("null")) {
							((PreparedStatement)stmt).setNull(i+1, Types.VARCHAR);
						} else {
							((PreparedStatement)stmt).setString(i+1, (String)param.get(i));
						}
				}
				
			}
		} catch (SQLException se) {
			se.printStackTrace();
			throw new FCException(se);
		}
	}
	
	/**
	 * Runs with no query timeout.
	 */
	public void executePrepared(String query, FCParameter params) throws FCException{
		executePrepared(query, params, 0);
	}
	
	/**
	 * Prepares or reuses the statement for query, binds params and runs it. When a statement is
	 * open and the hashes match, only the old parameters are cleared. Otherwise setupStatement
	 * opens a statement that follows params' read-only choice. When params asks for executeQuery,
	 * that call runs and the timeout is skipped. Otherwise the spec decides between executeQuery
	 * and executeUpdate, and a positive timeout is applied first.
	 */
	public void executePrepared(String query, FCParameter params, int timeout) throws FCException{
		// A null or empty query is refused with an FCException before any statement is touched.
		if (query == null || query.equals("")) {
			BUError error = new BUError();
			error.setErrornumber("-20001");
			throw new FCException();
		}	
		try {
			if (this.stmt != null) {
				if (this.queryCode != query.hashCode()) {
					this.setupStatement(this.getupActionProcessSpec(query), params);
					this.queryCode = query.hashCode();
				} else {
					((PreparedStatement)this.stmt).clearParameters();
				}
			} else {
				this.setupStatement(this.getupActionProcessSpec(query), params);
				this.queryCode = query.hashCode();
			}
			
			// params is read here without a null check, so callers must pass one.
			this.setParameter(params);

			if (params.isExecuteQuery()) {
				rs = ((PreparedStatement)stmt).executeQuery();
			} else {
				if (timeout > 0) {
					stmt.setQueryTimeout(timeout);
				}
				
				if (thisAps.getFunction() == ActionProcessSpec.EXECUTEQUERY) {
					rs = ((PreparedStatement)stmt).executeQuery();
				} else {
					((PreparedStatement)stmt).executeUpdate();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ActionProcess executePrepare error");
			throw new FCException(ex);
		}
	}
	
	/**
	 * Batch run with no query timeout.
	 */
	public int[] executePreparedBatch(String query, BUObjectCache<FCParameter> paramCache) throws FCException{
		return executePreparedBatch(query, paramCache, 0);
	}
	
	/**
	 * Opens the statement once, binds each FCParameter in cache order and adds it to the batch,
	 * then executes them together. The returned array holds the driver's count for each entry, in
	 * the same order. An empty cache still runs executeBatch, with nothing added.
	 */
	public int[] executePreparedBatch(String query, BUObjectCache<FCParameter> paramCache, int timeout) throws FCException{
		int [] affected = null;
		
		try {
			// This overload takes no params, so a prepared statement opens without the read-only
			// scroll option. The text must contain a "?" so that the spec picks a prepared
			// statement for the casts below.
			this.setupStatement(this.getupActionProcessSpec(query));
			this.queryCode = query.hashCode();
			for (int i=0; i<paramCache.size(); i++) {
				this.setParameter(paramCache.get(i));
				((PreparedStatement)this.stmt).addBatch();
			}
			
			if (timeout > 0) {
				stmt.setQueryTimeout(timeout);
			}
			
			affected = ((PreparedStatement)this.stmt).executeBatch();
			
			return affected;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ActionProcess executePreparedBatch error");
			throw new FCException(ex);
		}

	}
		
	/**
	 * Runs the query text directly, with no timeout.
	 */
	public void execute(String query) throws FCException{
		execute(query, 0);
	}

	public void execute(String query, boolean isExecuteQuery) throws FCException {
		execute(query, 0);
	}

	/**
	 * Runs the query through the statement its spec chooses. The spec's text, with tokens
	 * replaced, is what reaches executeQuery or executeUpdate, not the raw argument. A query-type
	 * text leaves its result in rs for fetchRow or getResultDataset.
	 */
	public void execute(String query, int timeout) throws FCException {
		try {
			this.queryCode = query.hashCode();
			this.setupStatement(this.getupActionProcessSpec(query));
			if (timeout > 0) {
				stmt.setQueryTimeout(timeout);
			}			
			
			if (thisAps.getFunction() == ActionProcessSpec.EXECUTEQUERY) {
				rs = stmt.executeQuery(thisAps.getQuery());
			} else {
				stmt.executeUpdate(thisAps.getQuery());
			}
		} catch (Exception ex) {
			logger.error("ActionProcess execute error");
			throw new FCException(ex);
		}
	}
	
	/**
	 * Advances rs by one row and copies each column, in order, into a new FCQueryResult that
	 * carries the metadata. Binary types come back as byte[], BLOB as Blob, and all others as
	 * getString text. Returns null when no row remains, which ends the loops in getBUObjectCache
	 * and getLinkedDataList. A query-type execute must run first, because rs is read without a
	 * null check.
	 */
	public FCQueryResult<Object> fetchRow() throws FCException {
		FCQueryResult<Object>  resultmap = null;

		try {	
			ResultSetMetaData rsmd = rs.getMetaData();
			int cc = rsmd.getColumnCount();
			
			if (rs.next()) {
				resultmap = new FCQueryResult<Object>();
				resultmap.setResultSetMetaData(rsmd);		
			
				for (int i = 0; i < cc; i++) {				
					if (rsmd.getColumnType(i + 1) == Types.LONGVARBINARY
						|| rsmd.getColumnType(i + 1) == Types.VARBINARY
						|| rsmd.getColumnType(i + 1) == Types.BINARY) {
						resultmap.add(rs.getBytes(i + 1));
						
					} else if (rsmd.getColumnType(i + 1) == Types.BLOB) {
						resultmap.add(rs.getBlob(i + 1));
						
					} else {				
						resultmap.add(rs.getString(i + 1));
					}
				}
			}
		} catch (Exception ex) {
			logger.error("ActionProcess fetchRow error");
			throw new FCException(ex);
		}
		return resultmap;
	}
	
	/**
	 * Builds a Dataset from the rows left in rs. makeDatasetCol first adds columns from the
	 * metadata, then each row is appended and filled by lower-cased column name. Rows already
	 * taken by fetchRow are not included, and rs is left after its last row.
	 */
	public Dataset getResultDataset() throws FCException {				
		Dataset ds = makeDatasetCol();
				
		try {
			ResultSetMetaData rsmd = rs.getMetaData();			
			int cc = rsmd.getColumnCount();
			logger.debug("ActionProcess getResultDataset start");	
			
			while (rs.next()) {
				String fieldName = null;
				Object fieldValue = null;
			
				int rowNum = ds.appendRow();
				for (int i = 0; i < cc; i++) {
					// Lower-cased so that the name matches the column that makeDatasetCol added.
					fieldName = rsmd.getColumnName(i + 1).toLowerCase();					
					switch (rsmd.getColumnType(i + 1)) {
						case Types.LONGVARBINARY:
						case Types.VARBINARY:
						case Types.BINARY:
							fieldValue = rs.getBytes(fieldName);
							break;
						case Types.BLOB:
							fieldValue = rs.getBlob(fieldName);
							break;
						default:
							fieldValue = rs.getString(fieldName);
					}
					ds.setColumn(rowNum, fieldName, new Variant(fieldValue));
				}
			}
		} catch (Exception ex) {
			logger.error("ActionProcess Error : fetchRow for Dataset"); 
			throw new FCException(ex);
		}		
		return ds;
	}
	
	/**
	 * Creates an empty Dataset with updates off, whose columns follow rs metadata in order. Each
	 * column gets its lower-cased name and its display size as length. Binary and BLOB columns
	 * share one type code and all other columns get another. For example, a VARCHAR column NAME
	 * with display size 20 becomes column "name" with length 20.
	 */
	public Dataset makeDatasetCol() throws FCException {
		String datasetDS = "";
		Dataset ds = new Dataset(datasetDS, default_charset); 
		ds.setUpdate(false);
		logger.debug("ActionProcess makeDatasetCol start");
		
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int cc = rsmd.getColumnCount();
			if (rsmd != null) {
				String Colnm = "";
				for (int i = 0; i < cc; i ++) {		
					int colSize = rsmd.getColumnDisplaySize(i + 1);
					Colnm = rsmd.getColumnName(i + 1).toLowerCase();
					if (rsmd.getColumnType(i + 1) == Types.LONGVARBINARY
							|| rsmd.getColumnType(i + 1) == Types.VARBINARY
							|| rsmd.getColumnType(i + 1) == Types.BINARY) {
						ds.addColumn(Colnm, (short) 9 , colSize);
					} else if (rsmd.getColumnType(i + 1) == Types.BLOB) {
						ds.addColumn(Colnm, (short) 9 , colSize);
					} else {
						ds.addColumn(Colnm, (short) 1 , colSize);
					}
				}
			}
		} catch (Exception ex) {
			logger.error("ActionProcess makeDatasetCol error"); 
			throw new FCException(ex);
		}		
		return ds;
	}
	
	/**
	 * Appends one row to ds and fills it from a row that fetchRow returned, looking up each value
	 * by its lower-cased column name. A false result from setColumn is only logged at debug level,
	 * and exceptions are printed, not thrown.
	 */
	public void setDsValues(FCQueryResult<Object> resultlist, Dataset ds) {
		String fieldName = null;
		Object fieldValue = null;
		int rowNum = 0;
		
		try {
			rowNum = ds.appendRow();
			for (int i = 0; i < resultlist.getResultSetMetaData().getColumnCount(); i++) {
				fieldName = resultlist.getResultSetMetaData().getColumnName(i + 1).toLowerCase();
			    fieldValue = resultlist.get(resultlist.getColumnIndex(fieldName));
			    if(!ds.setColumn(rowNum, fieldName, new Variant(fieldValue))) 
			    	logger.debug("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new spec for query. setQuery trims the text, classifies it and applies the
	 * connection's token replacement.
	 */
	public ActionProcessSpec getupActionProcessSpec(String query) throws FCException {
		ActionProcessSpec aps = new ActionProcessSpec(this.mconn);
		aps.setQuery(query);
		return aps;
	}
	
	/**
	 * Prepares stmt for aps. When the open spec has the same final text, the statement is kept and
	 * only the result set is closed, so the caller can rebind and rerun it. Otherwise the old
	 * statement is closed and a plain, prepared or callable one is opened, according to the spec's
	 * statement type.
	 */
	public void setupStatement(ActionProcessSpec aps) throws FCException {
		logger.debug("ActionProcess setupStatement aps.getquery() : \n"+aps.getQuery());
		if (thisAps != null && aps.getQuery().equals(thisAps.getQuery())) {
			close(true); //Cache
			thisAps = aps;
			return;
		} else {
			close(false);
		}
		
		try {
			if (aps.getStatementType() == ActionProcessSpec.PST) {
				stmt = conn.prepareStatement(aps.getQuery());
			} else if (aps.getStatementType() == ActionProcessSpec.CST) {
				stmt = conn.prepareCall(aps.getQuery());
			} else {
				stmt = conn.createStatement();
			}
		} catch (Exception ex) {
			logger.error("ActionProcess createStatement or prepareStatement error");
			throw new FCException(ex);
		}
		
		thisAps = aps;		
	}
	
	/**
	 * Same as the overload above, except that read-only params open a prepared statement that is
	 * scroll-insensitive and read-only. A reused statement keeps the mode it was first opened
	 * with.
	 */
	public void setupStatement(ActionProcessSpec aps, FCParameter params) throws FCException {
		logger.debug("ActionProcess setupStatement aps.getquery() : \n"+aps.getQuery());
		if (thisAps != null && aps.getQuery().equals(thisAps.getQuery())) {
			close(true); //Cache
			thisAps = aps;
			return;
		} else {
			close(false);
		}
		
		try {
			if (aps.getStatementType() == ActionProcessSpec.PST) {
				if (params.isReadOnly()) 	
					stmt = conn.prepareStatement(aps.getQuery(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				else
					stmt = conn.prepareStatement(aps.getQuery());
			} else if (aps.getStatementType() == ActionProcessSpec.CST) {
				stmt = conn.prepareCall(aps.getQuery());
			} else {
				stmt = conn.createStatement();
			}
		} catch (Exception ex) {
			logger.error("ActionProcess createStatement or prepareStatement error");
			throw new FCException(ex);
		}
		
		thisAps = aps;		
	}
	
	/**
	 * Always closes rs when it is set. With iscache true the statement and its spec stay for
	 * reuse. With false the statement is closed and stmt and thisAps are cleared, so the next
	 * setupStatement opens a new one. Close errors are only logged.
	 */
	public void close(boolean iscache) throws FCException {
		if (this.rs != null) {
			try {
				this.rs.close();
			} catch (Exception ex) {
				logger.error("ActionProcess rs close error");
				new FCException(ex);
			}
		}
		
		if (this.stmt != null && iscache == false) {
			try {
				stmt.close();
			} catch (Exception ex) {
				logger.error("ActionProcess stmt close error");
				new FCException(ex);
			}
			// a closed statement is never reused
			stmt = null;
			thisAps = null;
		}	
	}
	
	/**
	 * Calls a procedure through a callable statement, so the text must start with "{". In-values
	 * take positions 1 to n, out-parameters are registered after them, and executeQuery leaves the
	 * call's result in rs. For example, two in-params and one out-param give binds at 1 and 2 and
	 * an out registration at 3, read back later with getOutParam(3).
	 */
	public void executeProcedure(String query, FCParameter inparam, FCParameter outparam) throws FCException {
		try {
			this.setupStatement(this.getupActionProcessSpec(query));
			this.queryCode = query.hashCode();
			
			if (inparam != null && inparam.getParameterCount() > 0) {				
				this.setParameterIn(inparam);
			}
			
			if (outparam != null && outparam.getParameterCount() > 0) {				
				this.setParameterOut(inparam, outparam);
			}
			
			rs = ((CallableStatement)this.stmt).executeQuery();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ActionProcess executeProcedure error");
			throw new FCException(ex);
		}		
	}

	/**
	 * Runs a procedure that has only in-parameters, using execute, so rs is not assigned by this
	 * call.
	 */
	public void executeProcedure(String query, FCParameter inparam) throws FCException {
		try {
			this.setupStatement(this.getupActionProcessSpec(query));
			this.queryCode = query.hashCode();
			
			if (inparam != null && inparam.getParameterCount() > 0) {				
				this.setParameterIn(inparam);
			}			
			
			((CallableStatement)this.stmt).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ActionProcess executeProcedure error");
			throw new FCException(ex);
		}		
	}
	/**
	 * Binds in-values on the callable statement, with position i+1 for index i, using the same
	 * type mapping as setParameter with two differences. A date that is the text "null" also binds
	 * NULL, and there is no CLOB case, so CLOB values fall through to setString.
	 */
	private void setParameterIn(FCParameter param) throws FCException {	
		byte [] ba = null;
		InputStream [] isa = new InputStream[param.getParameterCount()];
		
		try {
			for (int i=0; i<param.getParameterCount(); i++) {
				logger.debug("[Index="+i+"]"
										+ "[Type="+param.getParameterType(i)+"]"
										+ " [Value="+param.get(i)+"]");
				switch(param.getParameterType(i)){
					case Types.BLOB:
					case Types.VARBINARY:
					case Types.BINARY:
						ba = (byte[]) param.get(i);
						if (ba != null && ba.length>0) {
							isa[i] = new ByteArrayInputStream(ba);
							((CallableStatement)this.stmt).setBinaryStream(i + 1, isa[i], ba.length);
						} else {
							((CallableStatement)this.stmt).setBytes(i + 1, ba);
						}
						break;
					case Types.LONGVARCHAR:
						if (param.get(i) == null || ((String)param.get(i)).equals("null")) {
							((CallableStatement)this.stmt).setNull(i+1, Types.LONGVARCHAR);
						} else {
							StringReader is = new StringReader((String)param.get(i));
							((CallableStatement)this.stmt).setCharacterStream(i+1, is, ((String)param.get(i)).length());
						}
						break;
						
					case Types.NUMERIC:
					case Types.DOUBLE:
					case Types.FLOAT:
						((CallableStatement)this.stmt).setDouble(i + 1, FCUtilities.toDouble((String) param.get(i)));
						break;
					case Types.INTEGER:
						((CallableStatement)this.stmt).setLong(i + 1, FCUtilities.toLong((String)param.get(i)));
						break;						
					case Types.DATE:
						try {
							// A real null, an empty string or the text "null" gives a NULL, typed as
							// VARCHAR. A parse failure is printed and thrown.
							if (param.get(i) == null || ((String)param.get(i)).equals("") || ((String)param.get(i)).equals("null")) {
								((CallableStatement)this.stmt).setNull(i+1, Types.VARCHAR);
							} else {
								((CallableStatement)this.stmt).setTimestamp(i+1, new Timestamp(FCUtilities.toDate((String) param.get(i)).getTime()));
							}
						} catch (Exception e) {
							System.out.println("Error thrown in ActionProcess = " + e);
							throw new FCException(e);
						}
						break;
					default:
						if (param.get(i) == null || ((String)param.get(i)).equals("null")) {
							((CallableStatement)this.stmt).setNull(i+1, Types.VARCHAR);
						} else {
							((CallableStatement)this.stmt).setString(i+1, (String)param.get(i));
						}
				}
				
			}
		} catch (SQLException se) {
			se.printStackTrace();
			throw new FCException(se);
		}
	}

	/**
	 * Registers each out-parameter's SQL type at the positions after the in-parameters, so out
	 * index j goes to position inCount+j+1. A null inparams counts as zero, and the out-parameters
	 * then start at position 1.
	 */
	private void setParameterOut(FCParameter inparams, FCParameter outparams) throws FCException {
		int inCount = 0;
		
		if (inparams == null) {
			inCount = 0;
		} else {
			inCount = inparams.getParameterCount();
		}
		
		int j = 0;
		for (int i=inCount; i<(inCount+outparams.getParameterCount()); i++) {
			try {				
				((CallableStatement)stmt).registerOutParameter(i+1, outparams.getParameterType(j));
			} catch (SQLException se) {
				se.printStackTrace();
				throw new FCException(se);
			}			
			j++;
		}
	}
	
	/**
	 * Reads the out value as text at JDBC position i, which is 1-based and counts the
	 * in-parameters first.
	 */
	public Object getOutParam(int i) {
		try {
			return ((CallableStatement)stmt).getString(i);
		} catch(SQLException se) {
			se.printStackTrace();
			logger.info("getOutParam : "+se.toString());
			return se.toString();
		}		
	}
	
	/**
	 * Savepoints, rollback and commit act on the connection itself, so they cover every statement
	 * run through this object on it.
	 */
	public Savepoint setSavepoint() throws FCException {
		Savepoint savepoint = null;
		try {
			savepoint = this.conn.setSavepoint();
		} catch(SQLException e) {
			e.printStackTrace();
			throw new FCException(e);
		}
		return savepoint;
	}
	
	public Savepoint setSavepoint(String name) throws FCException {
		Savepoint savepoint = null;
		try {
			savepoint = this.conn.setSavepoint(name);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new FCException(e);
		}
		return savepoint;
	}

	/**
	 * Undoes only the work done after the given savepoint; earlier work in the transaction stays.
	 */
	public void rollback(Savepoint savepoint) throws FCException {
		try {
			this.conn.rollback(savepoint);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new FCException(e);
		}
	}

	public void commit() throws FCException {
		try {
			this.conn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
			throw new FCException(e);
		}
	}

	public void releaseSavepoint(Savepoint savepoint) throws FCException {
		try {
			this.conn.releaseSavepoint(savepoint);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new FCException(e);
		}
	}

	/**
	 * Reads rs to its end through fetchRow, building one BUObject per row, and stops at the first
	 * null. An empty result gives an empty cache.
	 */
	public BUObjectCache<BUObject<String, Object>> getBUObjectCache() throws FCException {
		BUObjectCache<BUObject<String, Object>> rtnList = new BUObjectCache<BUObject<String, Object>>();
		// Shadows the rs field: this variable holds one fetched row, not the ResultSet.
		FCQueryResult<Object> rs 		= null;
		BUObject<String, Object> _info	= null;

		while ((rs = fetchRow()) != null) {
			_info = new BUObject<String, Object>();
			_info.setRsValues(rs);
			rtnList.add(_info);
		}
		return rtnList;
	}
	
	/**
	 * Reads only the next row. Returns null when none remains, and any later rows stay unread in
	 * rs.
	 */
	public BUObject<String, Object> getBUObject() throws FCException {
		BUObject<String, Object> rtnObject = null;
		FCQueryResult<Object> rs = null;

		if ((rs = fetchRow()) != null) {
			rtnObject = new BUObject<String, Object>();
			rtnObject.setRsValues(rs);
		}
		return rtnObject;
	}	
	
	/**
	 * Turns the next row into an ordered map keyed by lower-cased column name, or returns null
	 * when no row remains.
	 */
	public LinkedHashMap<String, Object> getLinkedData() throws FCException {
		LinkedHashMap<String, Object> rtnObject = null;
		FCQueryResult rs = null;

		if ((rs = fetchRow()) != null) {
			rtnObject = setRsValues(rs);
		}
		return rtnObject;
	}
	
	/**
	 * One ordered map per remaining row, in result order. An empty result gives an empty cache.
	 */
	public BUObjectCache getLinkedDataList() throws FCException {
		BUObjectCache rtnList = new BUObjectCache();
		FCQueryResult rs 		= null;
		LinkedHashMap<String, Object> 	_info	= null;

		while ((rs = fetchRow()) != null) {
			_info = setRsValues(rs);
			rtnList.add(_info);
		}
		return rtnList;
	}
	
	/**
	 * Maps each lower-cased column name to its value in column order, and LinkedHashMap keeps that
	 * order for the caller. Any failure is printed and wrapped in FCException.
	 */
	private LinkedHashMap<String, Object> setRsValues(FCQueryResult rs) throws FCException {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		String fieldName = null;
		Object fieldValue = null;
		
		try {
			map = new LinkedHashMap<String, Object>();

			for (int i = 0; i < rs.getResultSetMetaData().getColumnCount(); i++) {
				fieldName = rs.getResultSetMetaData().getColumnName(i + 1).toLowerCase();
			    fieldValue = rs.get(rs.getColumnIndex(fieldName));			    
			    map.put(fieldName, fieldValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FCException(e);
		}
		return map;
	}
}
