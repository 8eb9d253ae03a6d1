/*
 * Turns incoming form parameters, variables and client datasets into maps and business objects,
 * then calls service classes by name and sends results back either as a platform data stream or as
 * grid JSON. It also wakes listener threads parked in a per-subject queue: it puts a JSON event on
 * each waiting request and interrupts its thread. Session maps answer role, permission and menu
 * checks, and access logs are written through a service call after work is done. Most methods read
 * the request, session, response and outPData fields inherited from the parent controller, so they
 * depend on the request currently being handled.
 */
package wdf.control;

import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.DatasetList;
import com.tobesoft.platform.data.Variable;
import com.tobesoft.platform.data.VariableList;

import irudamro.user.service.model.UserInfoDTO;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.BUObjectToJson;
import wdf.util.FCQueueManager;
import wdf.util.FCSingletonRegistry;
import wdf.util.FCUtilities;

/**
 * Base for request controllers; subclasses call these helpers from their handlers, and the
 * parent's postInvoke hook is overridden here to write access logs.
 */
public class BaseController extends FCTransactionServiceController {
	
	//##### Random initialization #####//
	private static Random randomGenerator = new SecureRandom();
	
	//##### Random Character Set Array #####//
	public static final char[] CharacterSet   = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'
											   ,'0','1','2','3','4','5','6','7','8','9' 
												};

	  /**
	   * Static, so every new controller instance replaces this shared logger with one named for
	   * its own class; static helpers such as lastDay log through whichever logger was set last.
	   */
	  public static Logger logger;
	  /**
	   * Assigns the shared static logger, so a static method that logs needs at least one
	   * controller to have been constructed first.
	   */
	  public BaseController() {
	    logger = Logger.getLogger(this.getClass());
	  }

	  
	  /**
	   * Reads subject, event and msg from the current request, builds one JSON event and hands it
	   * to every listener queued under that subject. Synchronized on this controller, so two
	   * wake-ups through the same instance cannot drain the queue at the same time. Errors inside
	   * the drain loop are logged and swallowed, so callers see no exception from them.
	   */
	  public synchronized void wakeUpThread() throws Exception{ 
			String subject  	=request.getParameter("subject");
			String event  		=request.getParameter("event");
			// A missing msg becomes an empty string, so the sendmsg event still gets a message
			// field.
			String msg  		    =(request.getParameter("msg")!=null)?request.getParameter("msg"):"";
			
			String response="";
			// Built outside the try block, so a missing event parameter throws from makeResponse
			// instead of being caught below; an event that matches no known name gives an empty
			// response.
			response=makeResponse(event,msg);
			try{
				//Queue에 깨워야할꺼 있으면, thread End시키기.
					wdf.util.FCSingletonRegistry REGISTRY = null;
					REGISTRY = wdf.util.FCSingletonRegistry.REGISTRY;
					// The queue manager is looked up from the singleton registry by its class
					// name, so all controllers drain the same queues.
					FCQueueManager queueMgr    = (wdf.util.FCQueueManager)REGISTRY.getInstance("wdf.util.FCQueueManager");
					
					logger.debug("getQueueManager() : "+FCQueueManager.getQueueManager());
					logger.debug("Queue : "+FCQueueManager.getQueueManager().getListenerQueue(subject));
					
					logger.debug("##### FCSingletonRegistry.REGISTRY 1: "+FCSingletonRegistry.REGISTRY);
					logger.debug("##### FCQueueManager 1: "+queueMgr);
					
					logger.debug("Queue : "+queueMgr.getListenerQueue(subject));
					
					// A subject that has never had a listener has no queue, and nothing is woken.
					if(queueMgr.getListenerQueue(subject)!=null){
						logger.debug("Queue is Empty : "+queueMgr.getListenerQueue(subject).isEmpty());
						// Drains until empty, so each waiting listener is woken exactly once per
						// call and the queue is left empty.
						while(!queueMgr.getListenerQueue(subject).isEmpty() ){
							BUObject queueData =  (BUObject)queueMgr.getListenerQueue(subject).dequeue();

							// Each queued BUObject carries the waiting request under "request" and
							// its parked thread under "thread"; both must be present or the cast
							// and call below fail into the catch.
							HttpServletRequest webRequest = (HttpServletRequest)queueData.getObject("request");
							// The event JSON is placed on the waiting request before the
							// interrupt, so it is already there when the parked thread resumes.
							webRequest.setAttribute("event",response);
							
							Thread th =  (Thread)queueData.getObject("thread");
							th.interrupt();
						}
					}
			} catch(Exception e) {
				logger.debug("Listener Thread Interrupt");
				logger.error("Exception : "+e);
				e.printStackTrace();
			}
	  }
	  
	  
	  /**
	   * Same drain-and-interrupt as the no-argument version, but the subject and event come from
	   * the caller and the message is always empty. This is the form to use outside a web request,
	   * because it does not read request parameters.
	   */
	  public synchronized void wakeUpThread(String subject, String event) throws Exception{ 
			String msg  		    ="";
			
			String response="";
			// With an empty msg, a sendmsg event produces a message field that is an empty string.
			response=makeResponse(event,msg);
			try{
				//Queue에 깨워야할꺼 있으면, thread End시키기.
					wdf.util.FCSingletonRegistry REGISTRY = null;
					REGISTRY = wdf.util.FCSingletonRegistry.REGISTRY;
					FCQueueManager queueMgr = (wdf.util.FCQueueManager)REGISTRY.getInstance("wdf.util.FCQueueManager");
					
					logger.debug("##### FCSingletonRegistry.REGISTRY 2: "+FCSingletonRegistry.REGISTRY);
					logger.debug("##### FCQueueManager 2: "+queueMgr);
					
					logger.debug("Queue : "+queueMgr.getListenerQueue(subject));
					
					if(queueMgr.getListenerQueue(subject)!=null){
						logger.debug("Queue is Empty : "+queueMgr.getListenerQueue(subject).isEmpty());
						while(!queueMgr.getListenerQueue(subject).isEmpty() ){
							BUObject queueData =  (BUObject)queueMgr.getListenerQueue(subject).dequeue();
							
							HttpServletRequest webRequest = (HttpServletRequest)queueData.getObject("request");
							webRequest.setAttribute("event",response);
							
							Thread th =  (Thread)queueData.getObject("thread");
							th.interrupt();
						}
					}
			} catch(Exception e) {
				logger.debug("Listener Thread Interrupt");
				logger.error("Exception : "+e);
				e.printStackTrace();
			}
	  }
	    
	    
	    
	    /**
	     * Maps an event name, matched ignoring case, to a one-element userevents JSON object. Most
	     * branches take their message text from the message bundle by a fixed code; sendmsg uses
	     * the caller's msg instead. An unknown event returns an empty string, and a null event
	     * throws NullPointerException.
	     */
	    public String makeResponse(String event,String msg) {
			String response="";
			// The event is written back as the caller spelled it, so "Connect" stays "Connect" in
			// the JSON even though the match ignores case.
			if(event.equalsIgnoreCase("connect")){
				response="{\"userevents\" : [ { \"event\" : \""+event+"\", \"message\" : \""+this.getMessage("90001")+"\" } ]"+"}";		
				logger.debug("event : "+event+" / msg : "+this.getMessage("90001"));
			} else if(event.equalsIgnoreCase("disconnect")){
				response="{\"userevents\" : [ { \"event\" : \""+event+"\", \"message\" : \""+this.getMessage("90002")+"\" } ]"+"}";
				logger.debug("event : "+event+" / msg : "+this.getMessage("90002"));
			} else if(event.equalsIgnoreCase("sendmsg")){
				// Only this branch carries caller-supplied text, so both fields go through
				// escapeJson; for example msg say "hi" becomes say \"hi\" inside the string
				// literal.
				response="{\"userevents\" : [ { \"event\" : \""+escapeJson(event)+"\", \"message\" : \""+escapeJson(msg)+"\" } ]"+"}";
				logger.debug("event : "+event+" / msg : "+msg);
			} else if(event.equalsIgnoreCase("bid")){
				//입찰...
				response="{\"userevents\" : [ { \"event\" : \""+event+"\", \"message\" : \""+this.getMessage("90003")+"\" } ]"+"}";
				logger.debug("event : "+event+" / msg : "+this.getMessage("90003"));
			} else if(event.equalsIgnoreCase("start")){
				//입찰...
				response="{\"userevents\" : [ { \"event\" : \""+event+"\", \"message\" : \""+this.getMessage("90004")+"\" } ]"+"}";
				logger.debug("event : "+event+" / msg : "+this.getMessage("90004"));
			} else if(event.equalsIgnoreCase("finish")){
				//입찰...
				response="{\"userevents\" : [ { \"event\" : \""+event+"\", \"message\" : \""+this.getMessage("90005")+"\" } ]"+"}";
				logger.debug("event : "+event+" / msg : "+this.getMessage("90005"));
			}
			// Empty when no branch matched; wakeUpThread still delivers that empty string to every
			// waiting request.
			return response;
		}

	    private static String escapeJson(String value) {
			if (value == null) return null;
			// Capacity leaves 16 spare characters for escapes; the builder grows if more are
			// needed.
			StringBuilder sb = new StringBuilder(value.length() + 16);
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
					case '"':  sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					case '\b': sb.append("\\b"); break;
					case '\f': sb.append("\\f"); break;
					case '\n': sb.append("\\n"); break;
					case '\r': sb.append("\\r"); break;
					case '\t': sb.append("\\t"); break;
					default:
						if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
							sb.append(String.format("\\u%04x", (int) c));
						} else {
							sb.append(c);
						}
				}
			}
			return sb.toString();
		}
	  
	  
	
	  /**
	   * 사용자 정보를 반환한다. 
	   * 
	   * @return
	   */
	  public UserInfoDTO getSessionUser() {
	    // Null when no "userInfoDTO" attribute is in the session, such as before login.
	    return (UserInfoDTO)session.getAttribute("userInfoDTO");
	  }
	  
	  /**
	   * key값을 반환한다. 
	   * @return long
	   */
	  public long getSessionUserKey() {
	      // Needs a logged-in user; with no session user this call throws NullPointerException.
	      return wdf.util.FCUtilities.toLong(getSessionUser().getuRefItem());
	  }

	  /**
	   * Returns "msie" when the User-Agent contains MSIE in any case, and "netscape" for every
	   * other browser. A request without a User-Agent header throws NullPointerException.
	   */
	  public String getUserBrowser(){
		  	String userBrowser="";
			  
		  	HttpServletRequest webRequest = request;
			String s_usrAgent =  webRequest.getHeader("User-Agent");
			if(s_usrAgent.toUpperCase().indexOf("MSIE") >= 0 )
				userBrowser = "msie";
			else 
				userBrowser = "netscape";
		  
		  return userBrowser;
	  }
	  /**
	   * Classifies the User-Agent as "macintosh", "WinNt" or "unrecognized". The Mac test runs
	   * first, so an agent string naming both Macintosh and Windows counts as macintosh. A missing
	   * header throws NullPointerException.
	   */
	  public String getUserOs(){
		  String os="";
			HttpServletRequest webRequest = request;
			String s_usrAgent =  webRequest.getHeader("User-Agent");
			if(s_usrAgent.toUpperCase().indexOf("MAC_POWERPC") >= 0 ||
					s_usrAgent.toUpperCase().indexOf("MACINTOSH") >= 0  )
				os = "macintosh";
			else if(s_usrAgent.toUpperCase().indexOf("WINNT") >= 0 || 
					   s_usrAgent.toUpperCase().indexOf("WINDOWS") >= 0)
				os = "WinNt";
			else
				os = "unrecognized";
		 
		  return os;
	  }

	  public String getPaginationHref() {
		    String paginationHref = "";
		    
		    try {
		      // The request URI has no query string, so pagination links built from it must add
		      // their own parameters.
		      paginationHref = request.getRequestURI();
		    } catch (Exception err) {
		      logger.error("getPaginationHref ..... " + err);
		    }

		    return paginationHref;
		  }
	  
	  /**
	   * Copies every current session attribute into a new map keyed by attribute name, as a
	   * snapshot for callers that should not touch the session directly.
	   */
	  protected Map createSessionTable(){
		  	int i=0;
		  	Map table = new HashMap();
		  	for ( Enumeration attributes = session.getAttributeNames(); attributes.hasMoreElements(); ) {
		    	i++;
		    	String attribute = (String)attributes.nextElement();
		    	table.put(attribute, session.getAttribute(attribute));	        
		  	}
		  	return table;
	  }

	  
	  /**
	   * getParameterValues
	   * Enumeration list로 parameter name값을 구한후 value값을 HashMap리턴한다.
	   * @return HashMap
	   */
	  @SuppressWarnings("unchecked")
	  public HashMap<String, String> getParameterValues() throws Exception {
	    // Keys are upper-cased, so parameters differing only in case collapse into one entry and
	    // the last one enumerated wins. Only the first value of a repeated parameter is kept,
	    // because getParameter is used.
	    String   value      	= null;
	    HashMap<String, String> reqParams = new HashMap<String, String>();
	    
	    Enumeration<?> paramNames = null;

	      paramNames = request.getParameterNames();
	         
	      while (paramNames.hasMoreElements()) {                         //hasMoreElements.. 가지고 있는 element가 있으면 true..
	        String name  = (String) paramNames.nextElement();          //nextElement..를 통해 name 값을 추출해낸다.
	        
	        value        = request.getParameter(name);        
	        logger.debug("value ===== "+value);
	        // The value is decoded a second time after the container's own decoding, so any +
	        // becomes a space. A value that is not a valid escape, such as a bare %, stays as the
	        // container decoded it.
	        try {
	          value = URLDecoder.decode(value, "UTF-8");
	        } catch (IllegalArgumentException e) {
	          logger.debug("decode error ==>>"+e.getMessage());
	        }
	        
	        // Upper-case keys let callers look up "NAME" whether the client sent name or Name.
	        reqParams.put(name.toUpperCase(), value);
	      }

	    return reqParams;
	  }
  
	  /**
	   * getVariableValues
	   * dataset 값이 아닌 컬럼과 VAL값만 구할때 사용하여 구한후 HashMap로 리던한.
	   * @return Map
	   */
	  @SuppressWarnings("unchecked")
	  public Map<String, String> getVariableValues() throws Exception {
	    // Reads the platform input variables rather than HTTP parameters, and returns their ids
	    // upper-cased mapped to trimmed values. Returns an empty map when there is no input
	    // variable list.
	    String   value      	= null;
	    HashMap<String, String> reqParams = new HashMap<String, String>();
	    
	    VariableList in_vl = new VariableList();
	    Variable     in_v  = new Variable();
	    
	    // The objects created above are replaced here, so only the inherited input list is read.
	    in_vl  = super.getInputVariableList();
	    
	    if (in_vl != null) {
	    	for(int i=0; i<in_vl.size(); i++) {
	    		in_v = in_vl.getVariable(i);
		    	String name  = in_v.getId();
		    	// Values are stored as text, so numeric variables arrive as their string form.
		    	value        = in_v.getValue().toString();
		    	if(value != null) value = value.trim();
		        reqParams.put(name.toUpperCase(), value);
	    	}
		} else {
			
			return reqParams;
		}
	    
	    return reqParams;
	  }
  
	  /**
	   * getDatasetSearchValues
	   * input 데이터 셋 값 가져와서 HashMap에 담아 리턴.
	   * @param inDsName
	   * @return HashMap
	   */
	  public HashMap getDatasetSearchValues(String inDsName) throws Exception {
		// Reads only the first row of the named input dataset, which is how a one-row search form
		// arrives. Each column id is upper-cased and mapped to its trimmed text, with null stored
		// as an empty string. Returns an empty map when the input list or the named dataset is
		// missing.
		HashMap reqParams = new HashMap();
	    DatasetList in_dl = new DatasetList();
	    Dataset in_d      = new Dataset();
	    String   colname  = null;
	    String   colval   = null;
	    
	    in_dl  = super.getInputDatasetList();	//Input dataset 정보 가져옴
	    
	    if (in_dl != null) {
	      in_d = in_dl.getDataset(inDsName);            //input dataset name 으로 dataset을 가져온다.
	      if(in_d != null) {
	        	for (int x = 0; x < in_d.getColumnCount(); x++) {             //한개의 row안에 column수 만큼
	        		
	        		colname = in_d.getColumnID(x);                              //column name..
	        		// Row 0 is fixed, so extra rows in the dataset are ignored.
	        		colval  = in_d.getColumnAsString(0, colname);           //정작 필요한 column value..
	        		colval  = ((colval == null)?"":colval.trim());
	        		
	        		reqParams.put(colname.toUpperCase(), colval);                 //mapping 해준다.
	        	}
	      } else {
	        reqParams.clear();
	        return reqParams;
	      }
	    } else {
	      reqParams.clear();
	      return reqParams;
	    }
	    
	    return reqParams;
	  }
	  
	  /**
	   * getDatasetSearchValuesToBUObject
	   * @param inDsName
	   * @return BUObject
	   */
	  public BUObject getDatasetSearchValuesToBUObject(String inDsName) throws Exception {
		// Like getDatasetSearchValues but returns a BUObject and also records which first-row
		// columns the client edited. When the list or dataset is missing, the object comes back
		// with no entries at all, not even "orgmap".
		BUObject reqParams = new BUObject();
	    DatasetList in_dl = new DatasetList();
	    Dataset in_d      = new Dataset();
	    String   colname  = null;
	    String   colval   = null;
	    String   orgval   = null;
	    
	    in_dl  = super.getInputDatasetList();
	    
	    if (in_dl != null) {
	      in_d = in_dl.getDataset(inDsName);
	      if(in_d != null) {
	    	  Map chgColMap = new HashMap();
	    	  // "orgmap" is added before the loop and filled as changes are found, so a dataset
	    	  // with rows always has it, even if empty.
	    	  reqParams.put("orgmap", chgColMap);
	    	  
		      int cnt  = in_d.getRowCount();		//row count with no column header.				      
		      
	        	// The cnt > 0 test skips the loop for an empty dataset, so no row-0 access is
	        	// attempted and only an empty orgmap is returned.
	        	for (int x = 0; x < in_d.getColumnCount() && cnt > 0; x++) {
	        		colname = in_d.getColumnID(x);
	        		orgval  = in_d.getOrgColumn(0, colname).getString();
	        		colval  = in_d.getColumnAsString(0, colname);
	        		orgval  = ((orgval == null)?"":orgval.trim());
	        		colval  =  ((colval == null)?"":colval.trim());
        		
	        		// Current values are keyed upper-case here, while orgmap below uses lower-case
	        		// column ids; callers must use the matching case for each.
	        		reqParams.set(colname.toUpperCase(), colval);      
	        		if(!orgval.equals(colval)) {    			
	        			// Comparison is after trimming on both sides, so original "A " and current
	        			// "A" count as unchanged; original "A" and current "B" store "colid" to
	        			// {"A","B"}.
	        			chgColMap.put(colname.toLowerCase(), new String[]{orgval, colval} );
	        		}
	        	}
	      } 
	    } 
	    return reqParams;
	  }
	  
	  /**
	   * getDatasetValues
	   * @param inDsName
	   * @return BUObjectCache
	   */
	  public BUObjectCache getDatasetValues(String inDsName) throws Exception {
		// Turns each non-deleted row of the named input dataset into a BUObject and returns them
		// in row order. Each row carries its row status under "rowstatus", its trimmed column
		// values under lower-case column ids, and under "orgmap" the columns whose value differs
		// from the original. Deleted rows are returned separately by getDeletedDatasetValues. A
		// missing list or dataset gives an empty cache.
		BUObjectCache cache = new BUObjectCache();
		BUObject reqParams = new BUObject();
	    DatasetList in_dl = new DatasetList();
	    Dataset in_d      = new Dataset();
	    String   colname  = null;
	    String   colval   = null;
	    String   orgval   = null;
	    String rowstatus="";
	    int RowCount = 0;
	    int DeletedRowCount = 0;
	    
	    in_dl  = super.getInputDatasetList();
	    
	    if (in_dl != null) {
	      in_d = in_dl.getDataset(inDsName);
	      	if(in_d != null) {
	      		DeletedRowCount = in_d.getDeleteRowCount();
	      	for(int i=0;i<DeletedRowCount;i++){
	      	}
	    	  // getRowCount covers the live rows only; deleted rows sit in a separate buffer read
	    	  // through getDeleteColumn.
	    	  RowCount = in_d.getRowCount();
	    	  for(int j=0;j<RowCount;j++){
	    		  rowstatus = in_d.getRowStatus(j);
	    		  BUObject bu = new BUObject();
	    		  // 읽어온 dataset의 상태와 원본 대비 변경된 컬럼 정보를 함께 담는다.
	    		  Map chgColMap = new HashMap();
	    		  // The same map instance is stored now and filled during the column loop, so the
	    		  // BUObject sees every change found below.
	    		  bu.put("orgmap", chgColMap);
	    		  bu.put("rowstatus", rowstatus);
	    		  
	        	for (int x = 0; x < in_d.getColumnCount(); x++) {
	        		colname = in_d.getColumnID(x);
	        		orgval  = in_d.getOrgColumn(j, colname).getString();
	        		colval  = in_d.getColumnAsString(j, colname);
	        		
	        		orgval  = ((orgval == null)?"":orgval.trim());
	        		colval  =  ((colval == null)?"":colval.trim());
	        		
	        		// Lower-case keys here differ from getDatasetSearchValuesToBUObject, which
	        		// upper-cases them.
	        		bu.put(colname.toLowerCase(), colval);
	        		
	        		// dataset에서 읽어온 데이터의 원본 대비 새로 지정된 값의 정보를 전달한다
	        		if(!orgval.equals(colval)) {    			
	        			// Stores {original, current}: a column edited from "10" to "12" maps its
	        			// lower-case id to {"10","12"}, while a new row whose original is empty
	        			// records every non-empty column.
	        			chgColMap.put(colname.toLowerCase(), new String[]{orgval, colval} );
	        		}
	        	}
	        	cache.add(bu); 
	    	  }
	    	  
	        
	      } else {
	        
	        return cache;
	      }
	    } else {
	      
	      return cache;
	    }
	    
	    return cache;
	  }
  
	  /**
	   * 삭제된 데이터만 담아서 리턴한다.
	   * @param inDsName
	   * @return BUObjectCache
	   */
	  public BUObjectCache getDeletedDatasetValues(String inDsName) throws Exception {
		// Collects the rows the client deleted from the named dataset, one BUObject each with
		// "rowstatus" set to "delete" and trimmed values under lower-case column ids. These rows
		// have no "orgmap". Together with getDatasetValues it covers every row the client sent.
		BUObjectCache cache = new BUObjectCache();
		
	    DatasetList in_dl = new DatasetList();
	    Dataset in_d      = new Dataset();
	    String   colname  = null;
	    String   colval   = null;
	    String rowstatus="";
	    int RowCount = 0;
	    
	    in_dl  = super.getInputDatasetList();
	    
	    if (in_dl != null) {
	      in_d = in_dl.getDataset(inDsName);
	      	if(in_d != null) {
	    	  // The delete buffer has its own count and index space, so j here is a position among
	    	  // deleted rows, not among live rows.
	    	  RowCount = in_d.getDeleteRowCount();	    	  
	    	  for(int j=0;j<RowCount;j++){
	    		  rowstatus = "delete";
	    		  BUObject bu = new BUObject();
	    		  bu.put("rowstatus", rowstatus);
	    		  
	        	for (int x = 0; x < in_d.getColumnCount(); x++) {
	        		colname = in_d.getColumnID(x);
	        		colval = in_d.getDeleteColumn(j,colname).getString();	
	        		colval =  ((colval == null)?"":colval.trim());
	        		bu.put(colname.toLowerCase(), colval);
	        	}
	        	cache.add(bu);
	    	  }
	        
	      } else {
	        
	        return cache;
	      }
	    } else {
	      
	      return cache;
	    }
	    
	    return cache;
	  }
  
  /**
   * sendPlatformData
   * platform 스트림 데이터 클라이언트로 전달.
   * @return void
   */
  public void sendPlatformData() throws Exception {
    // Output datasets and variables must already be added to outPData, for example through
    // addOutputDataset, because this copies its lists into the response.
    super.setOutputDatasetList(outPData.getDatasetList());
    super.setOutputVariableList(outPData.getVariableList());
    
    // Writes the stream to the client, so nothing added to outPData after this call is sent.
    super.processResponse(); //Send variable, datasets to the Client
  }
  
   
  
  /**
   * Quartz Scheduler에 작업을 등록해 줌.
   * @param map - 스케쥴러, 잡, 트리거 정보
   * @param paramList - job에 전달할 파라메터
   */
  public void addToScheduler(Map map, Map paramList) {
	  //hold param
	  String instanceName = (String)map.get("instanceName");
	  // Reads the scheduler instance name, job and trigger names, a shared group name, the job
	  // class and a startDate string from map. Builds a job that runs once at startDate, with
	  // every entry of paramList copied into its JobDataMap. Any failure, including a bad class or
	  // a duplicate job name, is only logged, so the caller gets no error back.
	  String jobName      = (String)map.get("jobName"); 
	  String groupName    = (String)map.get("groupName"); 
	  Class executeClass  = (Class)map.get("executeClass"); 
	  String triggerName  = (String)map.get("triggerName"); 
	  Date startDate = null;
	  
	  logger.debug("## map startDate:"+map.get("startDate"));
	  // startDate arrives as text and is parsed by FCUtilities.toDate into the trigger's start
	  // time.
	  startDate = wdf.util.FCUtilities.toDate((String)map.get("startDate"));
	
	  logger.debug("## startDate:"+startDate);
	  //start job
	  SchedulerFactory schedFact  = new StdSchedulerFactory();
	  try {
		  Scheduler sched = schedFact.getScheduler(instanceName);  //스케쥴러의 이름으로 스케쥬러를 가져옮.
		  logger.debug("Scheduler : "+sched);
		  JobDetail jobDetail = new JobDetail(jobName,           //잡의 이름
				  groupName, executeClass);  //job이 걸릴 이벤트이름, job 상속받은 inst
		  // Non-durable, so Quartz deletes the job once its single trigger has fired and no
		  // trigger refers to it.
		  jobDetail.setDurability(false);
		  // Asks Quartz to run the job again if the scheduler stops while it is executing.
		  jobDetail.setRequestsRecovery(true);
		  
		  //job에 파라메터 추가 주는 부분임.   
		  Set paramName = paramList.keySet();
		  String paramKey = "";
		  Iterator iter = paramName.iterator();
		  while (iter.hasNext()) {
			  paramKey=""+iter.next();
			  // Keys are turned into strings with ""+, so the job reads every parameter by its
			  // string key.
			  jobDetail.getJobDataMap().put(paramKey, paramList.get(paramKey));
		  }
		  
		  // No end time, repeat count 0 and interval 0 make a one-shot trigger that fires once at
		  // startDate; it shares groupName with the job.
		  SimpleTrigger trigger = new SimpleTrigger(triggerName,  
				  groupName,           
				  startDate,       
				  null,                
				  0,                   
				  0L);
			
		  // Registers job and trigger together; an existing job with the same name and group makes
		  // this throw into the catch below.
		  sched.scheduleJob(jobDetail, trigger);
		  
		  String[] jobnames = sched.getJobNames(groupName);
		  for(int i=0;i<jobnames.length;i++){
			  logger.debug("job ["+i+"] : "+jobnames[i]);  
		  }
		  
	  } catch(Exception e) {
		  e.printStackTrace();
		  logger.debug("error : "+e);
		  
	  }
		
  }
  
  
  
  /**
   * common 메세지에서 문자열 뽑아낸다.
   * MESSAGE.YES
   * @param msgNumber
   * @return
   */
  @Override
  public String getMessage(String msgNumber) {
    // Looks up the key "MESSAGE." plus the code, so getMessage("YES") reads MESSAGE.YES from the
    // common messages.
    return FCUtilities.getMessage("MESSAGE." + msgNumber);
  }

  /**
   * common 메세지에서 문자열 뽑아낸다.
   * ERROR.ALERT.0001
   * @param msgNumber
   * @return
   */
  public String getError(String msgNumber) {
    // Same lookup with the "ERROR." prefix, so "ALERT.0001" reads ERROR.ALERT.0001.
    return FCUtilities.getMessage("ERROR." + msgNumber);
  }

  /**
   * webContext에 설정된 기본 정보를 반환한다.
   * 
   * @param key
   * @return
   */
  public String getWebProperty(String key) {
    // Reads a context parameter from the framework configuration singleton by key.
    return FCConfiguration.getConfiguration().getContextParam(key);
  }
  
  
  /**
   * 세션의 역할목록에 해당 역할이 있는지 여부 판단하는 메서드
   * @param roleid
   * @return
   */
  public boolean hasRole(String roleid) {
	  // True only when the session "roles" map exists and has the role id as a key; no map means
	  // false.
	  HashMap roleList = (HashMap)session.getAttribute("roles");
	  if(roleList!=null && roleList.containsKey(roleid)) return true;
	  else return false;
  }
  
  
  
  
  /**
   * 시스템메뉴번호와 사용자 접근권한 비교하여 존재여부 판단...
   * @param pnumber
   * @return
   */
  public boolean hasPermission(String pnumber) {
	  // Checks the session "permissions" map by key; an absent map gives false.
	  HashMap permissionList = (HashMap)session.getAttribute("permissions");
	  if(permissionList!=null && permissionList.containsKey(pnumber)) return true;
	  else return false;
  }
  
  
  
  /**
   * 전체메뉴목록에서 해당메뉴 존재여부 판단...
   * @param menuid
   * @return
   */
  public boolean hasMenu(String menuid) {
	  // Checks the session "allmenus" map by key; an absent map gives false.
	  HashMap menuList = (HashMap)session.getAttribute("allmenus");
	  if(menuList!=null && menuList.containsKey(menuid)) return true;
	  else return false;
  }
  
  
  
  
  /**
   * 전체메뉴에서 타이틀 얻기
   * @param menuid
   * @return
   */
  public String getMenuTitle(String menuid) {
	  // Returns the entry's text via string concatenation, and an empty string when the session
	  // has no "allmenus" map.
	  HashMap menuList = (HashMap)session.getAttribute("allmenus");
	  String menutitle = (menuList != null)? menuList.get(menuid)+"" : "";
	  return menutitle;
  }
  
  
  /**
   * 시스템메뉴번호로 시스템명 얻기 
   * @param pnumber
   * @return
   */
  public String getPname(String pnumber) {
	  // Same lookup against "permissions", giving the stored name as text, or an empty string when
	  // that map is absent.
	  HashMap permissionList = (HashMap)session.getAttribute("permissions");
	  String pname = (permissionList != null)? permissionList.get(pnumber)+"" : "";
	  return pname;
  }
  
  
  /**
   * 역할아이디로 역할명 구한다.
   * @param roleid
   * @return
   */
  public String getRoleName(String roleid) {
	  // Same lookup against "roles", giving the stored role name as text, or an empty string when
	  // the map is absent.
	  HashMap roleList = (HashMap)session.getAttribute("roles");
	  String rolename = (roleList != null)? roleList.get(roleid)+"" : "";
	  return rolename;
  }
  
  /**
   * Compares the session user's "usertype" with "1"; isSupplier and isBuyer below use "2" and "3".
   * A session without "user" or without "usertype" throws NullPointerException.
   */
  public boolean isMP() {
	  BUObject user = (BUObject)session.getAttribute("user");
	  return user.get("usertype").equals("1");
  }
  
  public boolean isSupplier() {
	  BUObject user = (BUObject)session.getAttribute("user");
	  return user.get("usertype").equals("2");
  }

  public boolean isBuyer() {
	  BUObject user = (BUObject)session.getAttribute("user");
	  return user.get("usertype").equals("3");
  }
  
  
	/**
	 * Values are JVM heap sizes in bytes; used is total minus free, so 512 total and 200 free
	 * report 312 used.
	 */
	public String getMemoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		return "total : " + runtime.totalMemory() + " / free : " + runtime.freeMemory() + " / used : " + (runtime.totalMemory() - runtime.freeMemory());
	}
	
	
	/**
	 * getParameterValuesArray
	 * Enumeration list로 parameter name값을 구한후 value값을 HashMap로 리턴한다.
	 * @return HashMap<String, String[]>
	 */
	public HashMap<String, String[]> getParameterValuesArray() throws Exception {
		// Returns every value of each parameter under its name as sent, with case kept, unlike
		// getParameterValues. Each value is URL-decoded once more while literal percent signs are
		// preserved.
		HashMap<String, String[]> reqParams = new HashMap<String, String[]>();

		Enumeration<?> paramNames = null;
		paramNames = request.getParameterNames();

		while (paramNames.hasMoreElements()) {
			String name = (String) paramNames.nextElement();
			String[] values = request.getParameterValues(name);
			// value값이 여러개인 경우 value값 decode UTF-8
			if (values != null && values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					try {
						// Percent signs are swapped for a marker before decoding and restored
						// after, so the decoder never sees them. For example 50%+off becomes
						// 50#per#+off, decodes to 50#per# off, and ends as 50% off. Only + to
						// space changes, and a decode failure leaves that value as the container
						// gave it.
						String value = values[i].replaceAll("%", "#per#");
						values[i] = URLDecoder.decode(value, "UTF-8");
						values[i] = values[i].replaceAll("#per#", "%");
					} catch(Exception e) {
						logger.debug("decode error ==>>"+e.getMessage());
					}
				}
			}
			// A parameter with no values is stored as null or an empty array as the container
			// returned it.
			reqParams.put(name, values);
		}
		return reqParams;
	}
    
	/**
	 * getParameterValuesArrayNoDecode : decode 없는 버전
	 * Enumeration list로 parameter name값을 구한후 value값을 HashMap로 리턴한다.
	 * @return HashMap<String, String[]>
	 */
	public HashMap<String, String[]> getParameterValuesArrayNoDecode() throws Exception {
		// Same name-to-array map as getParameterValuesArray but without any decoding, for values
		// that must stay exactly as the container parsed them.
		HashMap<String, String[]> reqParams = new HashMap<String, String[]>();

		Enumeration<?> paramNames = null;
		paramNames = request.getParameterNames();

		while (paramNames.hasMoreElements()) {
			 String name = (String) paramNames.nextElement();
			 String[] values = request.getParameterValues(name);
			 reqParams.put(name, values);
		}
		return reqParams;
	}

	// random 문자열 생성, 생성할 길이 n
	// 반환 타입 : String
	
    public static String generateRandomString(int n)
    {
    	// Builds n characters one at a time; n of zero or less returns an empty string.
    	String result = "";
    		for (int i =0; i<n; i++)
    			result = result + randomChar();
    		return result;
    }
    
   // 문자열에서 하나의 무작위 문자를 뱉어내는 메서드
   
      public static char randomChar()
      {
      	// nextInt with the set's length gives an index from 0 to 35, so each of the 26 letters and
      	// 10 digits is equally likely, drawn from SecureRandom.
      	int  val = randomGenerator.nextInt(CharacterSet.length);
      	return CharacterSet[val];
      }
	
	
	 /**
     * 작업 수행후 로그를 생성한다.
     *
     */
	@Override
    public void postInvoke(){
        // Request attributes are joined to "" so a missing attribute becomes the text "null"
        // rather than a null value.
        String action		= "" + request.getAttribute("action");
        String actionType	= "" + request.getAttribute("actionType");
        String isLog	    = "" + request.getAttribute("isLog");
        String comment 		= "" + request.getAttribute("comment");
        
        String INIT_TIME	= request.getAttribute("INIT_TIME") == null ? null : "" + request.getAttribute("INIT_TIME");
        // With no INIT_TIME attribute the start is taken as now, so the logged access time is
        // about 0 ms; otherwise access time is now minus INIT_TIME in milliseconds, so 1000 and
        // 1250 log 250.
        long init_time = 	INIT_TIME != null ? wdf.util.FCUtilities.toLong(INIT_TIME): System.currentTimeMillis();
        
        long end_time = System.currentTimeMillis();
        long access_time = end_time - init_time;	//접속 시간
        String user_ip = "" + request.getRemoteAddr();
		
        // Boolean.valueOf is true only for "true" in any case, so a missing isLog attribute
        // ("null") writes no log.
        if(Boolean.valueOf(isLog)) {        
	        BUObject<String, String> access = new BUObject<String, String>();
	        access.put("userid", getSessionUser() == null ? "" :getSessionUser().getUserId());
	        access.put("action", action);
	        access.put("comment", comment);
	        access.put("actiontype", actionType);
	        access.put("isLog", isLog);
	        access.put("userip", user_ip);
	        
	        access.put("inittime", init_time + "");
	        access.put("endtime", end_time + "");
	        access.put("accesstime", access_time + "");
	        
	        logger.debug("Log - action : "+action+"  comment : "+comment+"  Access Time: "+ access_time);
	        
	        try {
					// The log record goes through the access-log service by class and method name;
					// a failure there is only logged so it cannot fail the request.
					processRequest("irudamro.common.service.impl.BUAccessLog_ServiceImpl","addAccessLog",new Object[]{access});
				} catch (Exception e) {
				logger.error("시스템 사용자 Log정보 추가시 에러발생 : "+e);
				}
        }
    }
	
	/**
	 * Writes an access-log record for a login with fixed action, comment and action type, and
	 * unlike postInvoke it does not check isLog. Timing and user IP are gathered the same way as
	 * in postInvoke.
	 */
	public void loginlog(){
		String action		= "" + request.getAttribute("action");
		String actionType	= "" + request.getAttribute("actionType");
		String isLog	    = "" + request.getAttribute("isLog");
		String comment 		= "" + request.getAttribute("comment");
		
		String INIT_TIME	= "" + request.getAttribute("INIT_TIME");
		long init_time = 	INIT_TIME != null ? wdf.util.FCUtilities.toLong(INIT_TIME): System.currentTimeMillis();
		
		long end_time = System.currentTimeMillis();
		long access_time = end_time - init_time;	//접속 시간
		String user_ip = "" + request.getRemoteAddr();
		action = action.substring(1);
		BUObject<String, String> access = new BUObject<String, String>();
		access.put("userid", getSessionUser() == null ? "" :getSessionUser().getUserId());
		// The record uses the fixed action "userLogin", not the request's action attribute.
		access.put("action", "userLogin");
		access.put("comment", "사용자 로그인");
		access.put("actiontype", "S");
		access.put("userip", user_ip);
		
		access.put("inittime", init_time + "");
		access.put("endtime", end_time + "");
		access.put("accesstime", access_time + "");
		
		try {
			processRequest("irudamro.common.service.impl.BUAccessLog_ServiceImpl","addAccessLog",new Object[]{access});
		} catch (Exception e) {
			logger.error("시스템 사용자 Log정보 추가시 에러발생 : "+e);
		}
	}
	
    public boolean getIsCookie(String totalCount)
    {
    	// Uses a cookie named by the xBindingId parameter to hold a total count between requests.
    	// A request with a real count stores it; a later request with "-1" asks whether that
    	// cookie exists. With no xBindingId the answer is always true.
    	String xBindingId = request.getParameter("xBindingId");
        boolean isCookie = true;
        if(xBindingId != null)
        {
            // A non-null totalCount is required here when xBindingId is present, since a null one
            // throws NullPointerException.
            if(totalCount.equals("-1"))
            {
                javax.servlet.http.Cookie cookies[] = request.getCookies();
                // 쿠키가 하나도 없으면 해당 쿠키도 없는 것으로 본다.
                if(cookies == null)
                {
                    isCookie = false;
                    return isCookie;
                }
                for(int i = 0; i < cookies.length; i++)
                {
                    javax.servlet.http.Cookie cookie = cookies[i];
                    
                }

                for(int i = 0; i < cookies.length; i++)
                {
                    javax.servlet.http.Cookie cookie = cookies[i];
                    if(xBindingId.equals(cookie.getName()))
                    {
                        isCookie = true;
                        return isCookie;
                    }
                }

                isCookie = false;
                return isCookie;
            } 
            // The cookie has path "/" so requests to any path of the site send it back, and it
            // lasts only for the browser session since no max age is set.
            javax.servlet.http.Cookie cookie = new Cookie(xBindingId, totalCount);
            cookie.setPath("/");
            response.addCookie(cookie);
            isCookie = true;
        }
        
        return isCookie;
    }
    
        /** 매월 의 마지막날을 구하는 함수.
    *  하루 계산만 하면 됨(월의 첫날은 무조건 1일 임)
    */
    public static String lastDay(String billmonth) throws ParseException {
            // Takes a yyyyMM string and returns year-month-day of that month's last day, such as
            // 2024-02-29 for 202402. At least six characters are needed or substring throws, and
            // the year must be numeric. The month must be two digits as written; any text not
            // among the listed months gets 30.
            int month_type = 0;         //해당달의 일 수를 구하기 위한구분값.
            Calendar cal = Calendar.getInstance();

            String s_year  = billmonth.substring(0,4);
            String s_month = billmonth.substring(4,6);
            String out_day = "";
            String out_date = "";
			int day = 0;
			int year = Integer.parseInt(s_year);
			
            logger.info("month==" + s_month);
			
            // These months have 31 days; 02 is listed but reassigned just below, so its first
            // value never applies.
            if(s_month.equals("01") || s_month.equals("02") || s_month.equals("03") ||
               s_month.equals("05") || s_month.equals("07") || s_month.equals("08") ||
               s_month.equals("10") || s_month.equals("12") ) {

                month_type = 1;
            }

            if(s_month.equals("02")) month_type = 2;
            

            switch(month_type) {
                    case 1 : // 31 day
						day = 31;
                            break;
                    case 2 : // 29, 28 day
						// Leap-year rule: divisible by 4 gives 29 unless divisible by 100 and not
						// by 400, so 2000 gives 29 and 1900 gives 28.
						if(year%4 !=0) { //4년으로 안나누어 떨어진다.
							day = 28;
						} else { //4년으로 나누어 떨어진다.
							if(year%100 == 0 && year%400 != 0) { //100년으로 나누어떨어지나, 400년으로 나누어떨어지지 않는다.
								day = 28;
							} else {
								day = 29;
							}
						}
                            break;

                    default : //30 day
                            day = 30;
                            break;

            }

			// Every result is 28 to 31, so the day is always two digits without padding.
			out_day = (new Integer(day)).toString();
            out_date = year + "-" + s_month + "-" + out_day;
            return out_date;
    }
    
    //##################################################################################################
    //
    //
    //	공통 코드 BEGIN
    //
    
    /**
	 * 공통코드관리에서 코드명칭을 가져오는 기능...
	 * @param cdNo
	 * @param useYn
	 * @return
	 */
	protected BUObjectCache getDetailCode(String cdNo, String useYn){
		// Calls the common-code service's getDetailCode by name with the code group and use flag,
		// and casts the result to BUObjectCache.
		BUObjectCache detailCodeList 
                    = (BUObjectCache)processRequest("irudamro.common.service.impl.BUCommonCode_ServiceImpl"
                                           ,"getDetailCode"
                                           ,new Object[]{cdNo, useYn});
		return detailCodeList;
	}
	/**
	 * 공통코드관리에서 코드명칭을 가져오는 기능...
	 * @param cdNo
	 * @param useYn
	 * @return Collection
	 */
	protected Collection getDetailOnlyName(String cdNo, String useYn){
		// Same service, method getDetailOnlyName, with the result cast to a plain Collection.
		Collection detailCodeList 
	    = (Collection)processRequest("irudamro.common.service.impl.BUCommonCode_ServiceImpl"
	    				   			,"getDetailOnlyName"
	    				   			,new Object[]{cdNo, useYn});
		return detailCodeList;
	}
    
	   /**
	    * Does nothing but log, for controllers that need no setup.
	    */
	   public void initialize(){
		   logger.debug("dumy controller");
	   }
	   // getDataList를 다양한 형태의 요청에 대한 응답처리를 위해서 각각의 경우에 대응하여 중복 정의한다.
	   // class name, method name 을 입력하여 dataset 데이터 추출
	   protected void getDataList(String className, String methodName) throws Exception {
		    // Runs a search and sends the result in the client's own format. Platform clients send
		    // criteria as the first row of dataset "dsSrch", get a Dataset back from the service
		    // and receive it as output dataset "dsMain". Other clients send HTTP parameters (keys
		    // upper-cased), get a BUObjectCache back and receive it as grid JSON.
		    BUObject searchParam = new BUObject();
		    
			// The "M" or "V" argument tells the service which result type to return; the cast on
			// each branch depends on that agreement.
			if(super.isMiplatform()){
				// 넘어온 요청이 UI 가 미플랫폼 일 경우
				searchParam.setRequestValues(this.getDatasetSearchValues("dsSrch"));
				Dataset dsMain = (Dataset) processRequest(
						className, methodName,
							new Object[] {
								searchParam,
								"M" // return method
						});
				super.addOutputDataset("dsMain", dsMain);
				// 추출된 데이터를 전달한다.
				super.setStreamMethod(2);
				super.setResultMessage(0, "OK");
				sendPlatformData();
			}else{
				// UI 가 미플랫폼 이외의 다른 UI일 경우 (예: Extjs)
				searchParam.setRequestValues(this.getParameterValues());
				// With "V" the service returns a BUObjectCache, which BUObjectToJson writes
				// straight to the response as a grid list.
				BUObjectCache dsMain = (BUObjectCache) processRequest(
						className, methodName,
							new Object[] {
								searchParam,
								"V" // return method
						});
				// The false argument is passed through to sendGridJsonList unchanged.
				BUObjectToJson sendJson = new BUObjectToJson(response);
				sendJson.sendGridJsonList(dsMain,false);
			}			
	   }
	   // className, methodName, total column Name, key, Name
	   protected void getDataList(String className, String methodName, String totalCol, String key, String name, boolean noFlag) throws Exception {
		    // Same search as the two-argument getDataList, with extras for non-platform clients.
		    // Each returned row gets the caller's IP under "IP", and the grid JSON carries a total
		    // for totalCol, described by key and name. noFlag is passed through to
		    // sendGridJsonListTotal.
		    BUObject searchParam = new BUObject();
		    
			if(!super.isMiplatform()){
				// UI 가 미플랫폼 이외의 다른 UI일 경우 (예: Extjs)
				searchParam.setRequestValues(this.getParameterValues());
				BUObjectCache dsMain = (BUObjectCache) processRequest(
						className, methodName,
							new Object[] {
								searchParam,
								"V" // return method
						});
				
				// "IP" is added after the service call, so it holds the requester's address, not a
				// stored value.
				for(int i=0;i<dsMain.size();i++){
					((BUObject)dsMain.get(i)).put("IP",request.getRemoteAddr());
				}
				
				// Only one total column is supported through this overload, but the list form
				// matches what sendGridJsonListTotal takes.
				List<String> totColumns= new ArrayList();
				totColumns.add(totalCol);				
				
				Map<String,String> viewTotColum = new HashMap<String,String>();
				viewTotColum.put("KEY",key);
				viewTotColum.put("NAME",name);
				
				BUObjectToJson sendJson = new BUObjectToJson(response);
				// viewTotColum tells the JSON writer the KEY and NAME of the total row, and noFlag
				// is forwarded unchanged.
				sendJson.sendGridJsonListTotal(dsMain,viewTotColum,totColumns,noFlag);
			}else{
				searchParam.setRequestValues(this.getDatasetSearchValues("dsSrch"));
				Dataset dsMain = (Dataset) processRequest(
						className, methodName,
							new Object[] {
								searchParam,
								"M" // return method
						});
				super.addOutputDataset("dsMain", dsMain);
				// 추출된 데이터를 전달한다.
				super.setStreamMethod(2);
				super.setResultMessage(0, "OK");
				sendPlatformData();
			}	
	   }
  
}
