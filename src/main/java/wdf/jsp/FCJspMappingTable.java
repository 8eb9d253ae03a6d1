/*
 * Loads a control-mapping XML file through JAXB into an in-memory table keyed by request path,
 * then answers per-path lookups of handler class, method, public flag, forward page, log flag,
 * action type and comment. reload unmarshals the file and stores the resulting ControlList in a
 * static field shared by every instance. It then converts the entries with parseRawTable and
 * records the file's timestamp. isModified compares that timestamp with the file's current one, so
 * a caller can decide when to reload. The per-key getters and toString read mappingTable, which
 * only reload assigns, so one reload must succeed before they are used.
 */
package wdf.jsp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

import wdf.core.framework.FCJaxbBroker;
import wdf.jaxb.control.ControlList;
import wdf.jaxb.control.ControlSet;

public class FCJspMappingTable {

	/**
	 * Shared by all instances: each successful unmarshal in reload replaces it, even if building
	 * the table afterwards fails.
	 */
	protected static ControlList controlmap = null;
	
	private File mappingFile;
	/**
	 * Stays -1 until the first successful reload, so isModified reports true before anything is
	 * loaded.
	 */
	private long lastModified;
	/**
	 * Maps request path (String) to TableEntry and is replaced wholesale on each successful
	 * reload.
	 */
	private HashMap mappingTable;

	//
	// <control-mapping> element
	//
	//		1. controlId : 만들어진 컨트롤 객체
	// 		2. path : 요청 URL
	// 		3. className : 해당 URL의 Service Factory Class
	//		4. methodName : 해당 URL의 Service method
	// 		5. isPublic : 공개여부 (Boolean 형)
	//		6. forwardPage : (권한체크 등) 제어처리  후 포워딩 되어야 하는 페이지
	//		7. isLog : log를 남기는지 여부 (Boolean 형)
	//		8. actionType : 컨트롤의 성격 정보
	//
	public class TableEntry {
		//
		// Uniquely Identify Control
		//
		String controlId;
		String className;
		String methodName;
		boolean isPublic = false;
		
		//
		// Forward Page Mapping
		//
		String forwardPage;
		
		//
		// Log Information
		//
		boolean isLog = false;	
		String actionType;
		String comment;
		
		/**
		 * Holds one parsed control element; parseRawTable has already converted both flags from
		 * text to boolean.
		 */
		public TableEntry(String controlId,String className, String methodName, boolean isPublic, String forwardPage,
						  boolean isLog, String actionType, String comment)
		{
			this.controlId = controlId;
			this.className = className;
			this.methodName = methodName;
			this.isPublic = isPublic;
			this.forwardPage = forwardPage;
			this.isLog = isLog;
			this.actionType = actionType;
			this.comment = comment;
		}
		
		public String getClassName() 
		{	return className;	}
		
		public String getMethodName()
		{	return methodName;	}
		
		public boolean isPublic()
		{	return isPublic;	}
		
		public String getForwardPage()
		{	return forwardPage;	}
		
		public boolean isLog()
		{	return isLog;	}
		
		public String getActionType()
		{	return actionType;	}
		
		public String getComment()
		{	return comment;	}
		
		public String toString()
		{	return className + "." + methodName + ", " + isPublic + ", " +
			       forwardPage + ", " + isLog + ", " + actionType + ", " + comment;
		}
	}
	
	public FCJspMappingTable(File mappingFile) throws IOException
	{
		this.mappingFile = mappingFile;
		lastModified = -1;
	}
		
	public String getClassName(String key)
	{
		// An absent key yields null here, just as an entry whose className is null does; hasEntry
		// tells the two apart.
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.getClassName();
		return null;
	}
	
	public String getMethodName(String key)
	{
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
		{
			return entry.getMethodName();
		}
		return null;
	}
	
	public boolean isPublic(String key)
	{
		// An unknown key counts as not public.
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.isPublic();
		return false;
	}
	
	public boolean hasEntry(String key)
	{
		return mappingTable.containsKey(key);
	}
	
	public String getForwardPage(String key)
	{
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.getForwardPage();
		return null;
	}
	
	public boolean isLog(String key)
	{
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.isLog();
		return false;
	}
	
	public String getActionType(String key)
	{
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.getActionType();
		return null;
	}
	
	public String getComment(String key)
	{
		TableEntry entry = (TableEntry)mappingTable.get(key);
		if (entry != null)
			return entry.getComment();
		return null;
	}
	
	/**
	 * Any difference counts, including the file going missing, because File.lastModified then
	 * returns 0.
	 */
	public boolean isModified()
	{
		if (lastModified != mappingFile.lastModified())
			return true;
		return false;
	}
	
	protected HashMap parseRawTable(List controllist)
	{
		String controlId = null;
		String className = null;
		String methodName = null;
		String isPublic = null;
		String resultPage = null;
		String isLog = null;
		String actionType = null;
		String comment = null;
		
		HashMap map = new HashMap();		
		
		Iterator iter = controllist.iterator();
		ControlSet controlset = null; 
		while( iter.hasNext() )
		{
			controlset = (ControlSet) iter.next();    
			
			String path = controlset.getPath();
			controlId = controlset.getControlId();
			className = controlset.getClassName();
			methodName = controlset.getMethodName(); 				
			// A blank value becomes "false"; otherwise Boolean.valueOf gives true only for "true"
			// in any letter case, so "True" yields true while "yes" or "1" yield false.
			isPublic = (controlset.getIsPublic().trim().equals("")) ? "false" : controlset.getIsPublic(); 
			
			resultPage = controlset.getForwardPage();
			isLog = (controlset.getIsLog().trim().equals("")) ? "false" : controlset.getIsLog();
			actionType = controlset.getActionType();
			
			comment = controlset.getComment();
			
			TableEntry entry = new TableEntry(controlId, className,methodName,
											  Boolean.valueOf(isPublic).booleanValue(),
											  resultPage,
											  Boolean.valueOf(isLog).booleanValue(),
											  actionType,comment);
			// A later control with the same path replaces the earlier one.
			map.put(path, entry);
		}
		
		return map;
	}
	
	/**
	 * Any failure is printed and swallowed. mappingTable and lastModified keep their previous
	 * values, and the returned module id is whatever was read before the failure, often the empty
	 * string.
	 */
	public String reload() throws Exception
	{
	    JAXBElement<?> element = null;
	    String moduleId = "";
	    try{
	    	element = FCJaxbBroker.unMarshalling("wdf.jaxb.control", mappingFile);	         
	        controlmap = (ControlList) element.getValue();		        
	        moduleId = controlmap.getModuleId();	        
	        List controllist = controlmap.getControl();		        
	        mappingTable = parseRawTable(controllist);							
			// The timestamp is recorded only after the table is built, so after a failed parse
			// isModified stays true and the next check retries.
			lastModified = mappingFile.lastModified();	      
	    }catch(Exception e){
			e.printStackTrace();	    	
	    }	
		return moduleId;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// Lines follow HashMap iteration order, not the order in the file.
		Iterator iter = mappingTable.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			TableEntry entry = (TableEntry)mappingTable.get(key);
			sb.append(key + " = " + entry.getClassName() + ", " + 
										   entry.getMethodName() + ", " + 
										   entry.isPublic()      + ", " +
										   entry.getForwardPage() + ", " +
										   entry.isLog()         + ", " +
										   entry.getActionType() + ", " +
										   entry.getComment() + '\n'
			);
		}
		
		return sb.toString();
	}
}
