/*
 * Classifies one SQL text for ActionProcess. setQuery trims the text and records whether it
 * returns rows and which JDBC statement kind to use. It then stores the text with tokens replaced
 * from the connection's active database list.
 */
package wdf.core.framework.db;

import wdf.util.FCStringUtilities;

public class ActionProcessSpec {
	private String query = null;
	
	/**
	 * Defaults to EXECUTEQUERY until setQuery runs.
	 */
	private int FUNCTIONTYPE = 0;

	private int statementtype = 0;
	
	private ManagedConnection mconn = null;
	
	public static int EXECUTEQUERY = 0;
	public static int UPDATEQUERY = 1;
	
	public static int SST = 0;
	public static int PST = 1;
	public static int CST = 2;
	
	public ActionProcessSpec(ManagedConnection mconn) {
		this.mconn = mconn;
	}
	
	public void setQuery(String s) {		
		String tmp = s.trim();

		// Both checks run on the trimmed text before token replacement.
		defineFunction(tmp);
		defineStatement(tmp);		
		this.query = getConvertDBVendorQuery(tmp);
	}

	public String getQuery() {
		return this.query;
	}
	
	public void setFunction(int i) {								
		this.FUNCTIONTYPE = i;			
	}
	
	public int getFunction() {								
		return this.FUNCTIONTYPE;			
	}
	 
	public void setStatementType(int i) {		
		this.statementtype = i;
	}
	
	public int getStatementType() {		
		return this.statementtype;
	}	
	
	/**
	 * A text counts as EXECUTEQUERY when it starts with SELECT in any case, holds a carriage
	 * return directly followed by SELECT, or starts with "{". For example, "update t set a=?" is
	 * UPDATEQUERY.
	 */
	private void defineFunction(String s) {
		if (s.toUpperCase().startsWith("SELECT") || s.toUpperCase().indexOf("\rSELECT")>0 || s.startsWith("{")) {
			setFunction(EXECUTEQUERY);
		} else {
			setFunction(UPDATEQUERY);
		}
	}
	
	/**
	 * A "{" start gives CST and a "?" after the first character gives PST; anything else is SST.
	 * For example, "select * from t where id=?" is PST.
	 */
	private void defineStatement(String s) {
		if (s.startsWith("{")) {
			setStatementType(CST);
		} else if  (s.indexOf("?") > 0) {
  			setStatementType(PST);
		} else {
			setStatementType(SST);
		}
	}

	public String getConvertDBVendorQuery(String s) {
		return FCStringUtilities.replaceTokens(s, this.mconn.getActiveDBs());
	}	
}
