/*
 * Loads SQL definition files into FCQueryTable objects and hands out their SQL text with
 * placeholders filled in. loadQuery registers each table under its id in upper case, and
 * validatingQueryTable looks tables up by that key, reloading a table whose source has changed.
 * getSql takes the stored SQL and first resolves bracketed optional segments with
 * changeOptionalSQL, then substitutes the remaining @@name placeholders with changeSQL. The table
 * map and the instance returned by getQueryManager are static, so one constructed manager serves
 * the whole program.
 */
package wdf.core.framework;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wdf.core.framework.db.FCQueryTable;
import wdf.util.FCStringUtilities;
import wdf.util.StringUtils;

// 매핑 쿼리에 대한 관리
// 부분 쿼리에 대한 관리

public class FCQueryManager 

{
	static Logger logger = Logger.getLogger(FCQueryManager.class);

	protected static FCQueryManager queryManager = null;
	/**
	 * Shared by all instances; the constructor replaces it with an empty map, so building a second
	 * manager drops every table loaded before.
	 */
	protected static Map<String, FCQueryTable> queryTableMap = null;
	protected boolean validateQueryTable = true;

	public static FCQueryManager getQueryManager() {
		return queryManager;
	}

	public FCQueryManager() 
	{
		queryTableMap = new HashMap<String, FCQueryTable>();

		queryManager = this;
	}

	/**
	 * Each path is read into a table whose reload returns its id, and the id is upper-cased as the
	 * key so lookups ignore case. A file that fails is logged and skipped while the rest still
	 * load, and a later file with the same id replaces the earlier one.
	 */
	public void loadQuery(List<String> queryfiles)
	{
		String queryid = null;
		String queryfile = null;
		Iterator<String> iter = queryfiles.iterator();
		while (iter.hasNext()) 
		{
			queryfile = iter.next();
			try{
				FCQueryTable queryTable = new FCQueryTable(new File(queryfile));
				queryid = queryTable.reload();
				
				queryTableMap.put(queryid.toUpperCase(), queryTable);
			}catch(IOException ioe){
				logger.error("error during accessing queryfile : "+queryfile, ioe);
			}catch(Exception e){
				logger.error("error during loading queryfile : "+queryfile, e);
			}
		}
		
	}

	public String getSql(String queryid, String sqlid)
	{
		return getSql(queryid, sqlid, null);
	}

	/**
	 * Optional segments must be resolved first because a segment is dropped only while an @@
	 * marker remains in it, and changeSQL would already have replaced a key that has an empty
	 * value with an empty string.
	 */
	public String getSql(String queryid, String sqlid, Map condition) 
	{
		logger.debug("#### [ QueryID : " + queryid + " ] [ SqlID : " + sqlid + " ]");

		FCQueryTable queryTable = validatingQueryTable(queryid);
		String sql = queryTable.getSql(sqlid);
		
		if (condition != null) {
			sql = changeOptionalSQL(sql, condition);
			sql = changeSQL(sql, condition);
		}
		return sql;
	}

	public String getDataSource(String queryid){
		FCQueryTable queryTable = validatingQueryTable(queryid);
		String datasource = queryTable.getDataSource();
		return datasource;
	}

	/**
	 * queryid must name a table registered by loadQuery. A reload failure is only logged, and the
	 * table is returned as it stands.
	 */
	public FCQueryTable validatingQueryTable(String queryid){
		FCQueryTable queryTable = queryTableMap.get(queryid.toUpperCase());

		// Query Table이 Modify된 경우, Reload
		if (validateQueryTable)
		{
			if (queryTable.isModified())
			{
				try
				{
					logger.info("Query Table is modified, reloading Query Table : "+queryid);
					queryTable.reload();
				}catch(Exception e){
					logger.error("Error reloading query table: "+e);
				}
			}
		}

		return queryTable;
	}

	private static String changeSQL(String sql, Map condition) 
	{
		Set keys = condition.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) 
		{
			String keyName = iter.next().toString();
			String keyValue = condition.get(keyName).toString().trim();

			keyValue = replaceSpecialStr(keyValue);

			String checkString = "@@" + keyName.trim();
			if (sql.indexOf(checkString.trim()) != -1) {
				sql = replace(sql, checkString, keyValue);
			}
		}

		return sql.trim();
	}

	/**
     * html 코드를 변환한다.
     * &lt;, &gt;, &#34;, &#39;
     * <, >, ", ' (replaceSpecialStr then doubles the quote)
     */
	private static String replaceHtmlCode(String value) {
        String[] oldStrs = { "&lt;", "&gt;", "&#34;", "&#39;"};
        String[] newStrs = {   "<",    ">",   "\"",    "'"};

        String convValue = value;
        for(int i=0; i<oldStrs.length; i++) {
            convValue = StringUtils.replace(convValue, oldStrs[i], newStrs[i]);
        }
        
        return convValue;
     }	
   
	private static String changeOptionalSQL(String sql, Map condition) 
	{
		List<String> optinalCondition = new ArrayList<String>();
		
		int fromIndex = -1;
		int toIndex = -1;
		while (sql.indexOf("[", fromIndex) != -1) 
		{
			fromIndex = sql.indexOf("[", fromIndex);
			toIndex = sql.indexOf("]", fromIndex);
			if (toIndex == -1) 
			{
				System.err.println("changeOptionalSQL Error : Not Found ']'");
				return sql;
			}
			toIndex += 1;
			optinalCondition.add(sql.substring(fromIndex, toIndex));

			fromIndex += 1;
		}
		if (optinalCondition.size() == 0) return sql;

		String optionalSql = null;
		String keyName = null;
		String keyValue = null;
		String checkString = null;
		for (int i = 0; i < optinalCondition.size(); i++) 
		{
			optionalSql = optinalCondition.get(i);
			Set keys = condition.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) 
			{
				keyName = iter.next().toString();
				keyValue = condition.get(keyName).toString().trim();
				// Only optional segments decode HTML entities before escaping; changeSQL inserts
				// values with entities as they are.
				keyValue = replaceHtmlCode(keyValue);
				
				keyValue = replaceSpecialStr(keyValue);
				
				checkString = "@@" + keyName.trim();
				
				if (optionalSql.indexOf(checkString.trim()) != -1) 
				{
					// An empty value leaves the marker in place, which makes the segment drop out
					// below.
					if (keyValue != null && !keyValue.trim().equals("")) 
					{
						optionalSql = replace(optionalSql, checkString, keyValue);
					}
				}
			}
			if (optionalSql.indexOf("@@") != -1) 
			{
				sql = FCStringUtilities.replaceText(sql, optinalCondition.get(i).toString(), "");
				sql = FCStringUtilities.replaceText(sql, optinalCondition.get(i).toString(), "");
			} 
			else 
			{
				sql = FCStringUtilities.replaceText(sql, optinalCondition.get(i).toString(), optionalSql.substring(1, optionalSql.length() - 1));
			}
		}
		
		return sql.trim();
	}

	public static String replace(String src, String oldstr, String newstr) 
	{
		if(src == null) return null;
		

		StringBuffer dest = new StringBuffer("");
	 
	 
		int len = oldstr.length();		//oldstr의 길이
		int srclen = src.length();	
		int pos = 0;		//oldstr의 포지션
		int oldpos = 0;		//oldstr가 변경된 이후이 포지션
	 
		while ( (pos = src.indexOf(oldstr, oldpos) ) >= 0) 
		{
			dest.append(src.substring(oldpos, pos));

			// a match followed by a letter, digit or '_' is part of a longer name and stays as is
			if(src.length()>pos+oldstr.length() &&
					(  ((src.charAt(pos+oldstr.length())>='0'&&src.charAt(pos+oldstr.length())<='9')
							||(src.charAt(pos+oldstr.length())>='A'&&src.charAt(pos+oldstr.length())<='Z')
							||(src.charAt(pos+oldstr.length())>='a'&&src.charAt(pos+oldstr.length())<='z')
							||(src.charAt(pos+oldstr.length())=='_')) ))
	 		
			{
				dest.append(oldstr);
			}
			else{		
				dest.append(newstr);
			}
			oldpos = pos + len;
		}
	 
		if (oldpos < srclen) {
			dest.append(src.substring(oldpos, srclen));
		}
		return dest.toString();
	}

	// 예약어 변환(처리해줄 특수문자들을 '`' 로 치환하고 작은따옴표는 두 개로 쓴다.
	public static String replaceSpecialStr(String s) 
	{
		String[] etcValue = { "||", ";", "--", "\"" };

		if (s==null){return null;}
		
		// Quotes are doubled before the other tokens are replaced, so a'b;c becomes a''b`c.
		s = FCStringUtilities.replaceText(s, "'", "''");
		
		for (int i=0; i<etcValue.length;i++) {
			s = FCStringUtilities.replaceText(s, etcValue[i], "`");
		}
		return s;
	}

	public static String replace(String s, String s1) 
	{
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {

			if ( (s.substring(i, i + 1)).equals(s1) ) 
			{
				stringbuffer.append(s.substring(i, i + 1) +"");
			} else 
			{
				stringbuffer.append(s.substring(i, i + 1));
			}
		}
		return stringbuffer.toString();
	}
}
