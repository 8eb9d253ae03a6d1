/*
 * Serves one request from a client of the platform data library: it authenticates the caller, runs
 * a named business method by reflection inside a transaction, and writes variables and datasets
 * back in the client's wire format. init stores the servlet objects, checks that the client's
 * session cookie still matches the server session, and then prepares the shared transaction,
 * configuration, authentication and class-broker objects. processRequest and its overloads resolve
 * a UserInfoDTO, from the session or by user name, before callClassMethod. Any failure is turned
 * into a BUError result instead of being thrown. setPlatformData reads the request's input data
 * and chooses a compression format, which processResponse later uses to send outPData.
 */
package wdf.control;

import com.tobesoft.platform.PlatformRequest;
import com.tobesoft.platform.PlatformResponse;
import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.DatasetList;
import com.tobesoft.platform.data.PlatformData;
import com.tobesoft.platform.data.VariableList;
import com.tobesoft.platform.data.Variant;
import com.tobesoft.platform.util.Codepage;

import irudamro.user.service.model.UserInfoDTO;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import wdf.core.factory.FCClassBroker;
import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUError;
import wdf.dataobject.BUObject;
import wdf.jsp.FCJspServiceControllerException;
import wdf.jsp.FCJspStatusBean;
import wdf.jsp.authentication.SessionAuthenticator;
import wdf.util.FCException;
import wdf.util.FCObjectProcessor;

/**
 * <code>FCTransactionServiceController.java</code> 클래스는 기본 서비스 전용 컨트롤러 클래스입니다.
 * @Package wdf.control
 * @Project	:	wdf
 * 
 */
public class FCTransactionServiceController {

	// 유저정보
	protected transient UserInfoDTO userInfoDTO = null;
	/**
	 * Created by setup if still null; getUser queries it and callClassMethod hands it to the
	 * transaction.
	 */
	protected transient FCAuthenticationManager userManager = null;

	/**
	 * These three are static, so every controller instance shares them; setup assigns them on each
	 * init.
	 */
	protected static transient FCClassBroker classBroker = null;
	protected static transient FCTransaction transaction = null;
	protected static transient FCConfiguration config = null;
	
	/**
	 * Codes for the response encoding held in streamMethod; only XML, ZLIB and LZSS get their own
	 * branch in processResponse.
	 */
	public static final int STREAM_METHOD_XML = 0;

	public static final int STREAM_METHOD_RAW = 1;

	public static final int STREAM_METHOD_ZLIB = 2;

	public static final int STREAM_METHOD_LZSS = 3;
	
	public static final int STREAM_METHOD_BIN = 4;
	
	/**
	 * Data decoded from the client's request; set by setPlatformData or setInputPlatformData.
	 */
	protected PlatformData inPData;

	/**
	 * Data sent back by processResponse; the output helpers create it on first use with the
	 * charset current at that moment.
	 */
	protected PlatformData outPData;

	protected PlatformRequest pReq;

	protected PlatformResponse pRes;

	protected String charset = Codepage.getDefaultCharset();

	/**
	 * Starts as STREAM_METHOD_XML and is replaced by setPlatformData.
	 */
	protected int streamMethod = 0;

	/**
	 * Passed to PlatformResponse and replaced by the version the request reports in
	 * setPlatformData.
	 */
	protected short platformVersion = 3100;

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected HttpSession session;
	
	protected FCJspStatusBean sessionStatus;
	protected FCJspStatusBean requestStatus;
	protected Locale locale;
	static Logger logger = Logger.getLogger(FCTransactionServiceController.class);

	public void init(HttpServletRequest request, HttpServletResponse response, HttpSession session, 
						FCJspStatusBean sessionStatus, FCJspStatusBean requestStatus, Locale locale){
		
		this.request = request;
		this.response = response;
		this.session = session;
		this.sessionStatus = sessionStatus;
		this.requestStatus = requestStatus;
		this.locale = locale;
		
		// The session check runs before setup, so a rejected session is answered before the shared
		// objects are prepared; an exception from either step is only logged.
		try{
			checkMiSession();
			setup();
		}catch(Exception e){
			logger.error(e);
		}
	}

	public void checkMiSession(){
		try{
			// Requests whose User-Agent does not contain "miplatform" (compared in lower case)
			// skip the whole check.
			if(request.getHeader("User-Agent").toLowerCase().indexOf("miplatform") < 0){
				return;
			}
			
			String jSessionIdServer = session.getId();
			
			// Stays empty when no JSESSIONID cookie is sent, and an empty value never equals the
			// server id, so such a request counts as expired.
			String jSessionIdClient = "";
			Cookie[] cookies = request.getCookies();
			if(cookies != null){
				for(int i = 0; i < cookies.length; i++){
					Cookie thisCookie = cookies[i];
					if(thisCookie.getName().equals("JSESSIONID")){
						jSessionIdClient = thisCookie.getValue();
						break;
					}
				}
			}

			//로그아웃 상태를 확인하는 비교문
			if(jSessionIdClient.equals("guest")) {
				return;
			}
			// These two client values mark a client that is logged out or still starting, and they
			// are let through unchecked.
			if("!SystemInitialStepID!".equals(jSessionIdClient)){
				return;
			}

			// A brand-new server session, or a cookie id that differs from it, ends the session
			// and sends error code -666666666 straight away, in whatever stream method and charset
			// are set at that point.
			if(session.isNew() || !jSessionIdServer.equals(jSessionIdClient)){
				logger.debug("XXXXXXXXXXXXXXX Session Expired XXXXXXXXXXXXXXX ");
				session.invalidate();
				setResultMessage(-666666666, "SESSION ERROR");
				processResponse();
				return;
			}
		}catch(Exception e){
			logger.debug(e);
		}
	}

	/**
	 * Always throws; because getMessage returns fixed text, the key "ERROR.<number>" does not
	 * change the message.
	 */
	public void doError(int errornumber){
		BUError error = new BUError();
		error.setErrornumber(errornumber+"");
		throw new FCJspServiceControllerException(new FCException(getMessage("ERROR."+error.getErrornumber())));
	}

	public String getMessage(String key){
		return "error message";
	}

	public java.util.Locale getRemoteUserLocale(){
		return locale;
	}

	public String getRemoteUser(){
		// Both branches read the principalID session attribute, so the result is the same for any
		// client.
		String user = null;
		if(request.getHeader("User-Agent").toLowerCase().indexOf("miplatform") != -1) {
		    user = (String)session.getAttribute("principalID");
		} else {
			user = (String)session.getAttribute("principalID");
		}
		logger.info("getRemoteUseruser========="+user);

		return user;
	}

	/**
	 * Stores the principal together with the event flag and page in the session; the one-argument
	 * overload stores only the principal.
	 */
	public void setRemoteUser(String user, String isevent, String eventPage){
		session.setAttribute("principalID", user);
		session.setAttribute("isevent", isevent);
		session.setAttribute("eventPage", eventPage);
	}

	public void setRemoteUser(String user){
		session.setAttribute("principalID", user);
	}

	public void setAuthenticated(boolean authenticated)
    {
        SessionAuthenticator.getInstance().setSessionAuthenticated(session, authenticated);
    }

	/**
	 * Prefers a UserInfoDTO already cached in the session; otherwise the user is looked up by the
	 * principal name, and a failed lookup yields error -20065.
	 */
	public Object processRequest(String className, String methodName, Object[] parameters) {
		logger.debug("session : " + session);
		Object userInfoObject = session.getAttribute("userInfoDTO");
		if(userInfoObject != null) {
			return processRequest(className, methodName, parameters, (UserInfoDTO)userInfoObject);
		}else{
			String user = getRemoteUser();
			return processRequest(className, methodName, parameters, user);
		}

	}

	public Object processNonRequest(String className, String methodName, Object[] parameters) {
		logger.debug("1111111111111111111");
		return processRequestGuest(className, methodName, parameters);

	}

	/**
	 * Runs the method without putting user info or the authenticator on the transaction, unlike
	 * callClassMethod.
	 */
	public Object processRequestGuest(String className, String methodName, Object[] parameters){
		Object resultObj = null;
		FCObjectProcessor op = new FCObjectProcessor();
		InvocationTargetException t = null;

		try{
			logger.debug("fc quest1");

			resultObj = op.execute(className, methodName, parameters);
			transaction.commit();
			logger.debug("fc quest2");


		}catch(Exception e){
			logger.error("Exception calling method " + methodName + "\r\n" + e);
			e.printStackTrace(System.out);
			// A reflective call wraps the method's own exception in InvocationTargetException, so
			// the target is unwrapped to find an FCException error number; anything else maps to
			// DEFAULT_ERROR_NUMBER.
			if(e instanceof InvocationTargetException){
				t = (InvocationTargetException)e;
				if(t.getTargetException() instanceof FCException){
					resultObj = getError(((FCException)t.getTargetException()).getErrorNumber());
				}else{
					resultObj = getError(FCException.DEFAULT_ERROR_NUMBER);
				}
			}else if(e instanceof FCException){
				resultObj = getError(((FCException)e).getErrorNumber());
			}else{
				resultObj = getError(FCException.DEFAULT_ERROR_NUMBER);
			}
			transaction.rollback();
		}
		// Runs after both commit and rollback so the transaction's session is released on either
		// path.
		transaction.removeSession();
		return resultObj;
	}

	protected void setup()
	throws RemoteException, FCException {
		//initialize transaction if necesary
		if((transaction = transaction.getTransaction()) == null){
			transaction = new FCTransaction();
		}

		//initialize config if necesary
		if((config = config.getConfiguration()) == null){
			config = new FCConfiguration();
		}

		if(userManager == null){
			userManager = new FCAuthenticationManager();
		}

		//initialize classBroker if necesary
		if((classBroker = classBroker.getClassBroker()) == null){
			classBroker = new FCClassBroker();
		}
	}

	private Object callClassMethod(String theClass, String theMethod, Object[] oa){
		FCObjectProcessor op = new FCObjectProcessor();
		InvocationTargetException t = null;
		Object ret = null;

		// The user info and authenticator must be on the transaction before execute so the invoked
		// business method can see them.
		transaction.setUserInfo(userInfoDTO);
		transaction.setAuthenticator(userManager);

		try{
			ret = op.execute(theClass, theMethod, oa);
			transaction.commit();
		}catch(Exception e){
			logger.error("Exception calling method " + theMethod + "\r\n" + e);
			e.printStackTrace(System.out);
			if(e instanceof InvocationTargetException){
				t = (InvocationTargetException)e;
				if(t.getTargetException() instanceof FCException)
					ret = getError(((FCException)t.getTargetException()).getErrorNumber());
				else
					ret = getError(FCException.DEFAULT_ERROR_NUMBER);
			}else if(e instanceof FCException)
				ret = getError(((FCException)e).getErrorNumber());
			else
				ret = getError(FCException.DEFAULT_ERROR_NUMBER);
			transaction.rollback();
		}
		transaction.removeSession();
		return ret;
	}

	/**
	 * Wraps a code in a BUError as text; for example -20065 becomes "-20065".
	 */
	protected Object getError(int en){
		BUError error = new BUError();
		error.setErrornumber(en+"");
		return error;
	}

	public Object processRequest(String tclass, String tmethod, Object[] oa, String username) {
		Object ret = null;
		logger.debug("username : " + username);
		logger.info("111setUser(username)==="+username);
		// A user name that cannot be resolved returns error -20065 without invoking anything.
		if (!setUser(username)) {
			return getError(-20065);
		}

		try {
			ret = callClassMethod(tclass, tmethod, oa);
		}
		catch (Exception e) {
			// callClassMethod already converts failures into BUError, so this catch only sees
			// exceptions raised outside that conversion, and then null is returned.
			logger.error(this.hashCode()+" Exception calling class method " + tmethod + ":" + e);
		}

		return ret;
	}

	public Object processRequest(String tclass, String tmethod, Object[] oa, UserInfoDTO userInfo) {
		Object ret = null;
		
		if (!setUser(userInfo)) {
			return getError(-20065);
		}

		try {
			ret = callClassMethod(tclass, tmethod, oa);
		}
		catch (Exception e) {
			logger.error(this.hashCode()+" Exception calling class method " + tmethod + ":" + e);
		}

		return ret;
	}

	/**
	 * Replaces the cached user info even when the lookup fails, leaving it null and returning
	 * false.
	 */
	public boolean setUser(String user) {
		userInfoDTO = getUser(user);
		if (userInfoDTO != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean setUser(UserInfoDTO user) {
		userInfoDTO = user;
		if (userInfoDTO != null) {
			return true;
		}
		else {
			return false;
		}
	}

	protected UserInfoDTO getUser(String user) {
		UserInfoDTO usermaster = null;


		try {
			// Any exception here is logged and turned into a null result, which setUser reports as
			// false.
			usermaster = userManager.getUserDescription(user);

		}
		catch (Exception e) {
			logger.error("Exception getting userManager.getUserDescription (): " + e);
		}

		return usermaster;
	}

	public void preInvoke(){
		// Marks the request as invoked and records the start time in milliseconds as a string.
		request.setAttribute("PROCESS_INVOKE", "1");
		request.setAttribute("INIT_TIME", System.currentTimeMillis()+"");

	}

	public void postInvoke(){
		logger.debug(" 아무것도 안했음");
	}

	public void setPlatformData(PlatformRequest pReq) {

		this.pReq = pReq;
		this.inPData = this.pReq.getPlatformData();

		// compresstype 값설정
		switch (this.pReq.getCompressMethod()) {
		case 1:
			this.setStreamMethod(STREAM_METHOD_LZSS);
			break;
		case 2:
			this.setStreamMethod(STREAM_METHOD_ZLIB);
			break;
		case 3:
			this.setStreamMethod(STREAM_METHOD_XML);
			break;
		default:
			this.setStreamMethod(STREAM_METHOD_XML);
			break;
		}

		// Version and charset come from the request so the reply uses the same ones; the charset
		// is taken here without the support check setCharset applies.
		this.platformVersion = this.pReq.getPlatformVersion();
		this.charset = this.pReq.getCharset();
	}

	public void setInputPlatformData(PlatformData platformData) {
		this.inPData = platformData;
	}

	public PlatformData getInputPlatformData() {
		return this.inPData;
	}

	public void setOutputPlatformData(PlatformData platformData) {
		this.outPData = platformData;
	}

	public PlatformData getOutputPlatformData() {
		return this.outPData;
	}

	public void setCharset(String charset) {
		// An unsupported name is silently ignored and the previous charset kept.
		if (Codepage.isSupportedCharset(charset)) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return this.charset;
	}

	public void setStreamMethod(int streamMethod) {
		// Any value outside 0 to 4, such as 7, falls back to STREAM_METHOD_XML.
		switch (streamMethod) {
		case STREAM_METHOD_XML:
		case STREAM_METHOD_RAW:
		case STREAM_METHOD_ZLIB:
		case STREAM_METHOD_LZSS:
		case STREAM_METHOD_BIN:
			this.streamMethod = streamMethod;
			break;
		default:
			this.streamMethod = STREAM_METHOD_XML;
		}
	}

	public int getStreamMethod() {
		return this.streamMethod;
	}

	/**
	 * Returns null, not an empty list, when no input data is set; the single-variable and dataset
	 * getters pass that null on.
	 */
	public com.tobesoft.platform.data.VariableList getInputVariableList() {
		if (this.inPData == null)
			return null;
		else
			return this.inPData.getVariableList();
	}

	public com.tobesoft.platform.data.Variant getInputVariable(String id) {
		VariableList vl = this.getInputVariableList();
		if (vl == null)
			return null;
		else
			return vl.getValue(id);
	}

	public com.tobesoft.platform.data.DatasetList getInputDatasetList() {
		if (this.inPData == null)
			return null;
		else
			return this.inPData.getDatasetList();
	}

	public Dataset getInputDataset(String id) {
		DatasetList dl = getInputDatasetList();
		if (dl == null)
			return null;
		else
			return dl.getDataset(id);
	}

	public com.tobesoft.platform.data.VariableList getOutputVariableList() {
		if (this.outPData == null)
			return null;
		else
			return this.outPData.getVariableList();
	}

	public void setOutputVariableList(com.tobesoft.platform.data.VariableList vl) {
		// Creates the output container if needed, then replaces its whole variable list.
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}
		this.outPData.setVariableList(vl);
	}

	public com.tobesoft.platform.data.DatasetList getOutputDatasetList() {
		if (this.outPData == null)
			return null;
		else
			return this.outPData.getDatasetList();
	}

	public void setOutputDatasetList(DatasetList dl) {
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}
		this.outPData.setDatasetList(dl);
	}

	public com.tobesoft.platform.data.Variant getOutputVariable(String id) {
		VariableList vl = this.getOutputVariableList();
		if (vl == null)
			return null;
		else
			return vl.getValue(id);
	}

	public void addOutputVariable(String id, Variant var) {
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}
		// Adds to the existing variable list; addOutputDataset does the same for datasets.
		this.outPData.getVariableList().addVariable(id, var);
	}

	public Dataset getOutputDataset(String id) {
		DatasetList dl = getOutputDatasetList();
		if (dl == null)
			return null;
		else
			return dl.getDataset(id);
	}

	public void addOutputDataset(Dataset ds) {
		// Uses the dataset's own id as the key.
		addOutputDataset(ds.getId(), ds);
	}

	public void addOutputDataset(String id, Dataset ds) {
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}
		this.outPData.getDatasetList().addDataset(id, ds);
	}

	public void setResultMessage(int code, String message) {
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}
		// The client reads these two variables as the call's result; checkMiSession uses them to
		// report an expired session.
		this.outPData.getVariableList().addVariable("ErrorCode", code);
		this.outPData.getVariableList().addVariable("ErrorMsg", message);
	}

	public void processResponse() throws Exception {

		// stream method -> PlatformResponse content type
		switch (this.streamMethod) {
		case STREAM_METHOD_XML:
			// RAW and BIN have no branch of their own and go out through the default XML branch,
			// content type 3.
			this.pRes = new PlatformResponse(response, 3, this.platformVersion, this.charset);
			break;
		case STREAM_METHOD_ZLIB:
			this.pRes = new PlatformResponse(response, 2, this.platformVersion, this.charset);
			break;
		case STREAM_METHOD_LZSS:
			this.pRes = new PlatformResponse(response, 1, this.platformVersion, this.charset);
			break;
		default:
			this.pRes = new PlatformResponse(response, 3, this.platformVersion, this.charset);
		}

		// An empty container is sent when nothing was set, so the client always receives a reply
		// body.
		if (this.outPData == null) {
			this.outPData = new PlatformData(this.charset);
		}

		this.pRes.sendData(this.outPData);
	}

	/**
	 * Empties both containers but keeps the objects, so later adds reuse them with their original
	 * charset.
	 */
	public void reset() {
		if (this.inPData != null) {
			this.inPData.clear();
		}
		if (this.outPData != null) {
			this.outPData.clear();
		}
	}
	
	/**
	 * Builds a map with keys msg, code and status from the given values.
	 */
	public BUObject<String,Object> result(String type, int Code, String msg){
		BUObject<String,Object> obj = new BUObject<String, Object>();
		obj.put("msg", msg);
		obj.put("code", Code);
		obj.put("status", type);
		return obj;
	}
	
	public boolean isMiplatform(){
		// Same case-insensitive "miplatform" check that checkMiSession uses.
		if(request.getHeader("User-Agent").toLowerCase().indexOf("miplatform") != -1) {
			return Boolean.TRUE;
		}else {
			return Boolean.FALSE;
		}
	}

}
