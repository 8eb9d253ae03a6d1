package wdf.core.framework.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.util.FCException;

public class ManagedConnection {
	
	private Connection conn 		 = null;
	private String DsName			 = null;
	private List apv				 = null;
	private List activeDBs			 = null;	// connected DB
	private DatabaseMetaData dbInfo  = null;
	
	static Logger logger = Logger.getLogger(ManagedConnection.class);

	public ManagedConnection(Connection conn, String DsName) throws Exception  {
		this.dbInfo 	= conn.getMetaData();
		
		this.conn 		= conn;
		this.conn.setAutoCommit(false);
		this.DsName 	= DsName;
		this.apv 		= new ArrayList();
		
		setConnectionManager();
	}

	/**
	 * Get the database connection object.
	 * @return
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * Commit.
	 * @throws FCException
	 */
	public void commit() throws FCException {
		try {
			conn.commit();
		} catch(Exception ex) {
			logger.error("connection commit error");
			throw new FCException(ex);
		}
	}

	/**
	 * RollBack.
	 * @throws FCException
	 */
	public void rollback() throws FCException {
		try {
			conn.rollback();
		} catch(Exception ex) {
			logger.error("connection rollback error");
			throw new FCException(ex);
		}
	}

	/**
	 * Close the database connection.
	 * @throws FCException
	 */
	public void close() throws FCException {
		try {
			ActionProcess ap = null;
			for(int i=0;i<apv.size() ;i++) {
				ap = (ActionProcess)apv.get(i);
				ap.close(false);
			}

			conn.close();
		} catch(Exception ex) {
			logger.error("connection close error");
			throw new FCException(ex);
		}
	}

	/**
	 * Return the database name.
	 * @return Database name
	 */
	public String getDsName() {
		return DsName;
	}

	/**
	 * If unique parameter is false, return one actionprocess in memory or create new one.
	 * @param unique If true, alway create new ActionProcess Object
	 * @return ActionProcess ActionProcess Object
	 */
	public ActionProcess getActionProcess(boolean unique) {
		ActionProcess ap = null;
		if (!unique) {
			if (apv.size() > 0)
				ap = (ActionProcess)apv.get(0);
		}
		if (ap == null) {
			ap = new ActionProcess(this);
			apv.add(ap);
		}
		return ap;
	}

	/** 
	 * Database setting.
	 */
	public void setConnectionManager() throws Exception {
		String s = null;
		activeDBs = new ArrayList();
		
		if( (s = dbInfo.getDatabaseProductName()) != null)
		{
			// translate DB productname into common word.
			if( s.indexOf("Microsoft") >= 0 && s.indexOf("SQL") >=0 )
				s = "MSSQL";
			else if( s.indexOf("Sybase") >= 0 && s.indexOf("SQL") >=0 )
				s = "SYBSQL";
			else if( s.indexOf("DB2") >= 0 )
				s = "DB2SQL";
			else if( s.indexOf("Oracle") >= 0 )
				s = "ORACLE";
			
			activeDBs.add(s.toUpperCase());
		}
	}
	
	/**
	 * Return database product name.
	 * <b>Notice:</b> 1. MS-SQL : MSSQL, 2. Sybase : SYBSQL, 3. DB2 : DB2SQL, 4. Oracle : ORACLE
	 * @return List Database product name 
	 */
	public List getActiveDBs() {
		return activeDBs;
	} 
}
