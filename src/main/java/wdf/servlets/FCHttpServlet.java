/*
 * A front-controller servlet that maps request paths to controller classes and runs them by
 * reflection. init fills the static contextMap from web.xml context parameters and uses it to set
 * up log4j, the SQL queries, the path-to-controller mappings and the message resources. Each
 * request goes through processRequest. That method picks a mapping table by module id and reduces
 * the URL to an action path. It checks the session unless the path is public and may load a
 * serialized map into request attributes. Then invokeRequest instantiates the controller, calls
 * init, preInvoke, the action method and postInvoke around an include of the result JSP, and
 * routes failures to the configured error page.
 */
package wdf.servlets;

import com.tobesoft.platform.PlatformRequest;
import com.tobesoft.platform.PlatformResponse;
import com.tobesoft.platform.data.PlatformData;
import com.tobesoft.platform.util.Codepage;

import irudamro.rfx.service.impl.BUEmail_ServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCMappingManager;
import wdf.core.framework.FCQueryManager;
import wdf.jsp.FCJspMappingTable;
import wdf.jsp.FCJspStatusBean;
import wdf.jsp.FCMessageResourceTable;
import wdf.jsp.authentication.SessionAuthenticator;
import wdf.util.FCUtilities;
import wdf.util.FCValidatingClassLoader;
import wdf.util.IrudaContext;

public class FCHttpServlet extends HttpServlet 
{
    private static Logger logger = Logger.getLogger(FCHttpServlet.class);
    
    /**
     * Read once, when the class loads. It sets the request encoding in doGet/doPost and the
     * response content type in forward.
     */
    private static final String _charset = IrudaContext.getProperty( "system.charset", "UTF-8" );
    private FCMessageResourceTable resourceTable 	= null;
    private boolean validateResourceTable 			= true;
    private boolean useValidatingClassLoader 		= false;
    /**
     * Starts as the servlet's own loader. invokeRequest replaces it with a validating loader when
     * that feature is enabled.
     */
    private ClassLoader controlClassLoader 			= this.getClass().getClassLoader();
    private String  documentBaseDir, serverURL;
    private FCConfiguration config 				= null;
    private FCQueryManager queryManager 		= null;
    private FCMappingManager mappingManager 	= null;
    /**
     * Static, so every instance of this servlet shares the parameters loaded by initContextParam.
     */
    private static HashMap<String,String> contextMap = new HashMap<String,String>();
    /**
     * Real filesystem path of WEB-INF. Configured directory and file names are appended to it with
     * no separator added.
     */
    private static String webInfPath="";

    /**
     * Request attributes the servlet container sets when this servlet is reached through
     * RequestDispatcher.include; they take precedence over the request's own path info and servlet
     * path.
     */
    public static final String INCLUDE_PATH_INFO = "javax.servlet.include.path_info";
    public static final String INCLUDE_SERVLET_PATH = "javax.servlet.include.servlet_path";
    /**
     * The values setStreamMethod accepts; any other value falls back to STREAM_METHOD_XML.
     */
    public static final int STREAM_METHOD_XML = 0;
    public static final int STREAM_METHOD_RAW = 1;
    public static final int STREAM_METHOD_ZLIB = 2;
    public static final int STREAM_METHOD_LZSS = 3;
    public static final int STREAM_METHOD_BIN = 4;
    protected PlatformData inPData;
    protected PlatformData outPData;
    protected PlatformRequest pReq;
    protected PlatformResponse pRes;
    /**
     * Codepage used to decode PlatformRequest bodies in processRequest.
     */
    protected String charset = Codepage.getDefaultCharset();
    protected int streamMethod = STREAM_METHOD_XML;
    protected short platformVersion = 3100;




    /**
     * The order matters. webInfPath and contextMap must be filled before the log, SQL and control
     * steps read them, and initOthers reads contextMap last. Any failure becomes a
     * ServletException, so the container does not put the servlet into service.
     */
    public  void init() throws ServletException
    {
        try
        {
            getServletContext().setAttribute("wdf.ACTION_SERVLET", this);
            config = FCConfiguration.getConfiguration();
            webInfPath = getServletContext().getRealPath("WEB-INF");
            initContextParam(config);
            initLog(config);
            initSqlModule(config);
            initControlModule(config);
            initMessageResource();
            initOthers();
        } catch (IOException ioe){
            logger.error("io error : " + ioe);
            ioe.printStackTrace();
            throw new ServletException("Error initializing Servlet: "+ ioe);
         } catch (Exception e) {
            logger.error("Error initializing Servlet: " + e);
            throw new ServletException("Error initializing Servlet: "+ e);
        }
    }

    private void invokeRequest(String path,FCJspMappingTable mappingTable,HttpServletRequest request,
        HttpServletResponse response,HttpSession session,FCJspStatusBean sessionStatus,FCJspStatusBean requestStatus,Locale locale,PlatformRequest pReq) throws ServletException, IOException
    {
        String defaultPackage = null;
        String className		= mappingTable.getClassName(path);
        String methodName       = mappingTable.getMethodName(path);
        String isLog				= mappingTable.isLog(path)+"";
        String actionType			= mappingTable.getActionType(path);
        String resultPage       = mappingTable.getForwardPage(path);
        String comment				= mappingTable.getComment(path);
        
        boolean isNavigationOnly= false;
        int charIndex= 0;
        Class controllerClass 	= null;
        Object controllerInstance = null;

        if (className == null) 
        {
            sendErrRedirectPage(contextMap.get("http.mapping.noclasss.redirect.page"), request, response);
            return;
        }

	if (methodName == null) 
	{
	    // Without a mapped method name, the text after the first slash is used. For example,
	    // "/list" gives index 0 and so "list"; a path with no slash gives index -1 + 1 = 0, which
	    // is the whole path.
	    methodName = path.substring((charIndex = path.indexOf("/")) + 1);
	    logger.info("using default method name " + methodName);
	}
	//isNavigationOnly
	if(request.getParameter("isNavigationOnly")!=null && request.getParameter("isNavigationOnly").equals("true") && request.getAttribute("isNavigationOnly")==null)
	{
	    isNavigationOnly=true;
	    request.setAttribute("isNavigationOnly","true");
	}

	try {
            // With an empty class or method name, or in navigation-only mode, no controller code
            // runs here and only the JSP is included.
            if (className.length() != 0 && methodName.length() != 0 && !isNavigationOnly) 
            {
                // controlClassLoader is shared by concurrent requests, so it is checked and
                // replaced under the servlet's lock. A new loader over WEB-INF plus
                // classloader.control.directory is built when the current one is not a validating
                // loader or reports itself invalid.
                synchronized (this) {
                    if (useValidatingClassLoader && ((controlClassLoader instanceof FCValidatingClassLoader == false) ||
                            !((FCValidatingClassLoader)controlClassLoader).isValid()))
                    {
                        controlClassLoader = new FCValidatingClassLoader(this.getClass().getClassLoader(),
                                webInfPath+contextMap.get("classloader.control.directory"));
                    }
                }

                // A bare class name gets the configured default package. For example,
                // "UserController" with package "app.ctrl" becomes "app.ctrl.UserController".
                if((defaultPackage = contextMap.get("http.server.controlpackage")) != null && className.indexOf(".")<=0)
                {
                    className = defaultPackage + "." + className;
                }
                // A fresh controller instance is created for every request, so its fields never
                // carry over between requests.
                controllerClass 	= Class.forName(className, true,controlClassLoader);
                logger.info("controllerClass is " + controllerClass + " method = " + methodName);
                controllerInstance 	= controllerClass.newInstance();
		// The controller's init must declare exactly these six parameter types in this order, or
		// getMethod throws NoSuchMethodException and the request goes to the catch below.
		Class[] classArray = { HttpServletRequest.class, HttpServletResponse.class,HttpSession.class,FCJspStatusBean.class,FCJspStatusBean.class, Locale.class};
		Object[] objectArray = { request, response,session, sessionStatus, requestStatus, locale };
		controllerClass.getMethod("init", classArray).invoke(controllerInstance,objectArray);
		controllerClass.getMethod("preInvoke", null).invoke(controllerInstance, null);

				// Requests whose User-Agent contains "miplatform" in any case also get the
				// PlatformRequest parsed in processRequest.
				if(request.getHeader("User-Agent")!=null && request.getHeader("User-Agent").toLowerCase().indexOf("miplatform")!=-1)
				{
					Class[] classArray2 = {PlatformRequest.class};
	                Object[] objectArray2 = {pReq};
					controllerClass.getMethod("setPlatformData", classArray2).invoke(controllerInstance, objectArray2);
				}

			// The attribute is compared with Object.equals, so only the String "1" matches.
			// Without it the mapped method is skipped, but the JSP include and postInvoke still
			// happen.
			if(request.getAttribute("PROCESS_INVOKE")!= null && request.getAttribute("PROCESS_INVOKE").equals("1"))
			{
		                controllerClass.getMethod(methodName, null).invoke(controllerInstance, null);
		}
            }

            // FIRST, forward to target JSP
            if (!resultPage.equals("false")) {
				if(request.isRequestedSessionIdValid() || ! (request.getHeader("User-Agent").toLowerCase().indexOf("miplatform")!=-1) ){
					forward(path, resultPage, request, response,session, locale);
				}else{
					return;
				}
            }

            // AFTER RETURN, invoke "postInvoke" in controller
            if (className != null && className.length() > 0) 
            {
			// These attributes are set after the JSP include and before postInvoke. postInvoke is
			// not called for the path "logout".
			request.setAttribute("action", path);
			request.setAttribute("isLog", isLog);
			request.setAttribute("actionType", actionType);
			request.setAttribute("comment", comment);
	    
			if(!"logout".equals(path)) 
			{
                controllerClass.getMethod("postInvoke", null).invoke(controllerInstance, null);
			}
            }

			
	} catch (Exception e) {
			// Email goes out only when irudacom.email.send is "true" and irudacom.email is not
			// empty. The subject carries a timestamp, the local host address and the exception;
			// the body carries the stack frames separated by <br>. A mail failure is only logged
			// at debug level and does not stop the error handling that follows.
			logger.error("Error invoking request: " + path+" "+ e);

			if("true".equals(IrudaContext.getProperty("irudacom.email.send"))){
				try{
					String fromemail 	= IrudaContext.getProperty("homepage.admin.mail.address");
					String toAddress 	= IrudaContext.getProperty("irudacom.email");

						if(!toAddress.isEmpty()){
							StringBuffer strBuff = new StringBuffer();
							long time = System.currentTimeMillis();

							SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String str = dayTime.format(new Date(time));
							StackTraceElement[] temp = e.getStackTrace();
							for(StackTraceElement element : temp) {
								strBuff.append(element.toString() + "<br>");
							}
							InetAddress inet = java.net.InetAddress.getLocalHost();
							inet.getHostAddress();
							String subject 	= "[ "+str+" /"+inet.getHostAddress() +"]"+e.toString() ;

							BUEmail_ServiceImpl emailImpl = new BUEmail_ServiceImpl();
							emailImpl.sendHtmlEmail(toAddress, toAddress, fromemail, fromemail,subject,strBuff.toString());
						}
				}catch(Exception ee){
					logger.debug("error email : Exception email send fail");
				}
			}

			//Microplatform
			if(!(request.getHeader("User-Agent").toLowerCase().indexOf("miplatform")!=-1)){
				// IF EXCEPTION, then throw forward to error page
				setRequestStatus(request, e);
				try {
					logger.debug("error page : " + documentBaseDir + contextMap.get("http.error.page") );
							forward(path, contextMap.get("http.error.page"),request, response,session, locale);
					} catch (IOException ioe) {
						logger.error("Error forwarding to error page!");
					}
			//Microplatform
			}
        }

    }

    /**
     * Reads one serialized Map from the request body. Every class in the stream passes through
     * isStreamClassAllowed first. Keys are cast to String. Any failure, whether a rejected class,
     * a non-String key or a broken stream, is rethrown as one generic Exception without its cause.
     */
    public void construct(HttpServletRequest request) throws Exception
    {
        try {
            ObjectInputStream oin = new ObjectInputStream(request.getInputStream()) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isStreamClassAllowed(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not accepted");
                    }
                    return super.resolveClass(desc);
                }
            };
            Map map = (Map)oin.readObject();
            Set keys = map.keySet();
            Iterator i = keys.iterator();
            String s;
            
            while (i.hasNext()) {
                    s = (String)i.next();
                    // attributes already on the request (the container's and the framework's) stay
                    if (request.getAttribute(s) == null) request.setAttribute(s, map.get(s)); 
            }
            
            return;
            
            } catch (Exception e) {
                throw new Exception("Error retrieving object from stream");
            }
    }

    /**
     * Array descriptors are stripped to their element type first. For example, "[I" leaves "I",
     * which has length 1 and is a primitive, so it is accepted. "[Ljava.lang.String;" becomes
     * "java.lang.String", in package java.lang, so it is accepted too. The package checks are
     * exact: java.util.HashMap passes but java.util.concurrent.ConcurrentHashMap does not. The
     * wdf. and irudamro. prefixes cover all their subpackages.
     */
    static boolean isStreamClassAllowed(String name)
    {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1) return true;
            if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
        }
        int dot = n.lastIndexOf('.');
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math")
                || n.startsWith("wdf.") || n.startsWith("irudamro.");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException 
    {
		// The encoding has to be set before any parameter is read, or the container may decode
		// parameters with its default charset.
		request.setCharacterEncoding(_charset);
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException 
    {
		request.setCharacterEncoding(_charset);
        processRequest(request, response);
    }

    protected void validateResourceTable() throws ServletException 
    {
        // The table is reloaded only when validation is on and the table reports a change. A
        // reload failure is wrapped in a ServletException.
        if (validateResourceTable && resourceTable.isModified()) 
        {
            //reload data
            try 
            {
                logger.info("Resource Table is modified, reloading Table");
                resourceTable.reload();
            } 
            catch (Exception e) 
            {
                logger.error("Error reloading resource table: " + e);
                throw new ServletException(e);
            }
        }
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException,IOException 
    {
        // A session is created for every request, including those later redirected.
        HttpSession session = request.getSession(true);
        PlatformRequest pReq = null;
        
		Locale locale = Locale.getDefault();

		FCJspMappingTable mappingTable = null;
		mappingTable = selectMappingTable(request, response);
        String path = processPath(request, response);

		String paramName = null;
		String paramValue = null;

		
		// The dispatch below runs only when a User-Agent header is present. A request without one
		// gets nothing written by this method.
		if (request.getHeader("User-Agent") == null) { 
			// Reads the request headers when no User-Agent is sent
			Enumeration en = request.getHeaderNames();
			paramName = null;
			paramValue = null;
			while (en.hasMoreElements()) 
			{
				paramName = (String) en.nextElement();
				paramValue = request.getHeader(paramName);
			}
		}

        // Before start to decide action type
        // Verify user's login status using HTTPSESSION Object before going on
        if (request.getHeader("User-Agent") != null) 
		{
			//	Microplatform을 통한 전송인지 확인한다. 
			if (request.getHeader("User-Agent").toLowerCase().indexOf("miplatform")!=-1) 
			{
			// The platform body is parsed here with the servlet's charset. For other clients pReq
			// stays null.
			pReq = new PlatformRequest(request, charset);
			pReq.receiveData();
			}
		
			if(path != null && mappingTable != null && mappingTable.hasEntry(path)) 
			{
				// A new request_status is created for each request. The session's status bean is
				// created once and reused on later requests.
				FCJspStatusBean requestStatus = new FCJspStatusBean();
				request.setAttribute("request_status", requestStatus);
				FCJspStatusBean sessionStatus = null;
		 
				if((sessionStatus = (FCJspStatusBean)session.getAttribute("session_status"))==null)
				{
					sessionStatus = new FCJspStatusBean();
					session.setAttribute("session_status", sessionStatus);
				}

				// If either "locale" or "language" is missing, both are reset from the request
				// locale, or the JVM default when that is null. When both are present, locale ends
				// up holding the "language" value, since that is read last.
				if((locale=(Locale)session.getAttribute("locale")) == null || (locale=(Locale)session.getAttribute("language")) == null) 
				{	locale = request.getLocale();
					if (locale == null) 
					{
						locale = Locale.getDefault();
					}

					session.setAttribute("locale", locale); 
					session.setAttribute("language", locale);
				}

				// Non-public paths need an authenticated session. Public paths instead refresh the
				// session's jsLocation from the js.location context parameter.
				if (!mappingTable.isPublic(path)) 
				{
					if (!SessionAuthenticator.getInstance().isSessionAuthenticated(session))
					{	
						// if Not authenticated, then send redirect message end-return
						sendErrRedirectPage(contextMap.get("http.session.notauthenticated.redirect.page"), request, response);
						return;
					}
				}
				else
				{
					session.removeAttribute("jsLocation");
					session.setAttribute("jsLocation", contextMap.get("js.location"));
				}
				
				// a serialized table posted to the action is read only once the action may run
				String contentType = request.getContentType();
				// The body is read only after authentication has passed. A read failure ends the
				// request with a ServletException.
				if ("POST".equals(request.getMethod()) && contentType != null && contentType.equals("application/octet-stream"))
				{
					try{
						construct(request);
					} catch(Exception e){
						throw new ServletException(e);
					}
				}
				this.invokeRequest(path,mappingTable,request, response,session, sessionStatus, requestStatus, locale, pReq);
			} 
			else 
			{	
				// if Not found() error, redirect to default welcome page end-return
				sendErrRedirectPage(contextMap.get("http.mapping.nourl.redirect.page"), request, response);
				return;
			}
        }
    }

    /**
     * A relative page is resolved under documentBaseDir. For example, docdir "/jsp" with
     * "user/list.jsp" gives "/jsp/user/list.jsp", and href becomes "/jsp/user/". The JSP is
     * included rather than forwarded, and a failure there includes the error page, which also
     * relies on "request_status" being set.
     */
    protected void forward(String action, String nextPage, HttpServletRequest request, HttpServletResponse response,HttpSession session,Locale locale)
    throws ServletException, IOException 
    {
        String href = null, base = null, contextPath = null, servletPath = null, queryString = null;

        if (nextPage != null) 
        {
            locale = (Locale)session.getAttribute("language");
           if (!nextPage.startsWith("/")) 
               nextPage = documentBaseDir + '/' + nextPage;

           href = nextPage.substring(0, nextPage.lastIndexOf('/') + 1);

           // Set request attribute relative href for browser resolution
           if (serverURL == null) {
            base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
            } else {
                base = serverURL;
            }

            contextPath = request.getContextPath();
            servletPath = request.getServletPath();
            queryString = request.getQueryString();

            if (queryString != null)
                queryString = "?" + queryString;
            else
                queryString = "";

            request.setAttribute("basehref", base + contextPath + href);
            request.setAttribute("pagehref", base + contextPath + servletPath + action + queryString);
		    session.removeAttribute("docroot");
		    session.setAttribute("docroot",documentBaseDir);

			logger.debug("nextPage : " + nextPage);
            try {
                RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(nextPage);

                
                if (dispatcher != null) 
                {
		            response.setContentType("text/html;charset=" + _charset);
                    dispatcher.include(request, response);
                } 
                else 
                {
                    logger.error("404 Not Found: " + nextPage);
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, nextPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e + " -> controller jsp Error");
                setRequestStatus(request, e);

                RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(contextMap.get("http.error.page"));
                if (dispatcher != null) {
                    dispatcher.include(request, response);
                }
            }
             
        } 
        else 
        {
            logger.error("404 Not Found");
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

protected void sendErrRedirectPage(String page, HttpServletRequest request, HttpServletResponse response) throws IOException
{
	String isXBinding = request.getParameter("isXBinding");
	// The "&isXBinding=" suffix is appended as it is; when the parameter is absent it carries the
	// text "null".
	response.sendRedirect(documentBaseDir + page + "&isXBinding=" + isXBinding );
}

private void setRequestStatus(HttpServletRequest request, Exception e) 
{
    FCJspStatusBean requestStatus = (FCJspStatusBean)request.getAttribute("request_status");
    Throwable throwable = null;
	
    // Reflection wraps a controller's exception in InvocationTargetException; unwrapping it
    // records the controller's own error in the status bean.
    if (e instanceof InvocationTargetException) 
		throwable = ((InvocationTargetException)e).getTargetException();
    else 
        throwable = e;

	requestStatus.setError(String.valueOf(throwable));
    requestStatus.setException(throwable);
}

/*****************************************
/* Initialize Context Parameters in WEB.XML
/* output : filled HashMap [contextMap] 
*****************************************/
    public void initContextParam(FCConfiguration config)
    {
		Enumeration contextParams = getServletContext().getInitParameterNames();
		String paramName = null;
		while(contextParams.hasMoreElements())
		{
	        paramName=(String)contextParams.nextElement();
	        // Every context parameter is copied. "web-inf.path" is added afterwards, so a context
	        // parameter with that name is overwritten.
	        contextMap.put(paramName,getServletContext().getInitParameter(paramName));
	    }

        contextMap.put("web-inf.path", webInfPath);
		config.setContextParam(contextMap);
    }

/*****************************************
/* Initialize Log4J
*****************************************/
    public void initLog(FCConfiguration config)
    {
		// The system property is set before configure, so the log4j property file can refer to it
		// as ${sys.log.out}.
		System.getProperties().put("sys.log.out", webInfPath+config.getContextParam("log4j.out.directory"));
		PropertyConfigurator.configure(webInfPath+config.getContextParam("log4j.init.file"));
		System.err.println("log4j path : "+webInfPath+config.getContextParam("log4j.init.file"));
    }

/*****************************************
* Initialize System Module
*****************************************/
    public void initSqlModule(FCConfiguration config)
    {
		// Query files are always registered with the configuration, but they are parsed only when
		// no query manager exists yet; an existing manager is kept as it is.
		config.loadQueryFiles(webInfPath+contextMap.get("sql.directory"));
		if((queryManager=FCQueryManager.getQueryManager()) == null) 
		{
			queryManager = new FCQueryManager();
			logger.debug("sql files : \n"+FCConfiguration.getQueryFiles());
			queryManager.loadQuery(FCConfiguration.getQueryFiles());
		}
    }

/*****************************************
* Initialize Controllers' mapping
*****************************************/
    public void initControlModule(FCConfiguration config)
    {
		// Same pattern as the SQL module: control files are always registered, but the mapping is
		// loaded only into a newly created manager.
		config.loadControlFiles(webInfPath+contextMap.get("control.directory"));
		if((mappingManager=FCMappingManager.getMappingManager()) == null) 
		{
			mappingManager = new FCMappingManager();
			logger.debug("mappingfiles : \n"+FCConfiguration.getControlFiles());
			mappingManager.loadMapping(FCConfiguration.getControlFiles());
		}
    }

    public void initMessageResource() throws Exception
    {
		// Unlike the other settings, this one is read from the servlet's own init parameters, not
		// from contextMap. The loaded table is also published through FCUtilities.
		File resourceFile = new File(webInfPath+getInitParameter("MESSAGE_RESOURCENAME"));
		resourceTable = new FCMessageResourceTable(resourceFile);
		validateResourceTable();
		FCUtilities.resourceTable = resourceTable;
    }

    public void initOthers()
    {
		documentBaseDir = contextMap.get("http.server.docdir");
		serverURL = contextMap.get("http.server.url");

		// A missing or non-"true" value gives false, which leaves the servlet's own class loader
		// in use.
		useValidatingClassLoader = Boolean.valueOf(contextMap.get("validatingclassloader.enable")).booleanValue();

    }

    protected FCJspMappingTable selectMappingTable(HttpServletRequest request, HttpServletResponse response) 
    {
        String moduleId = getModuleId(request);

        logger.debug("moduleId = " + moduleId);
        
        return mappingManager.getMappingTable(moduleId);
    }

    /**
     * Path info wins when present, so "/list" is returned as it is. Otherwise only the last
     * servlet-path segment is kept, without its extension. For example, "/user/list.do" has its
     * slash at 5 and its period at 10, which gives "list". A period before the last slash, as in
     * "/a.b/c", leaves the path unchanged.
     */
    protected String processPath(HttpServletRequest request, HttpServletResponse response) throws IOException 
    {
        String path = null;

        // Try /path/info techniques first
        path = (String) request.getAttribute(INCLUDE_PATH_INFO);
        if (path == null) 
        {
            path = request.getPathInfo();
        }

        if (path != null && path.length() > 0) {
			return path;
		}

        // Try <servlet-mapping>
	    path = (String) request.getAttribute(INCLUDE_SERVLET_PATH);
        if (path == null) 
        {
            path = request.getServletPath();
        }

	    logger.debug("$$ path1: "+path);

        // Keep only the last path segment without its extension
        int slash = path.lastIndexOf("/");
        int period = path.lastIndexOf(".");
        if ((period >= 0) && (period > slash)) {
            path = path.substring(slash+1, period);
        }
	    logger.debug("$$ path2: "+path);

		return path;
	}
	
	public String getModuleId(HttpServletRequest request)
	{
		String matchPath = (String)request.getAttribute(INCLUDE_SERVLET_PATH);
		if (matchPath == null) {
			matchPath = request.getServletPath();
		}
		return getModuleId(matchPath);
	}
	
	/**
	 * Trims trailing segments until a prefix matches a module id. For example,
	 * "/admin/user/list.do" with the id "admin" first tries "/admin/user", then "/admin", and
	 * returns "admin". "/list.do" has its only slash at index 0, so the loop never runs and
	 * "default" is returned.
	 */
	public String getModuleId(String matchPath)
	{
		String prefix = "";
		Object [] prefixes = mappingManager.getModuleIdList();
		int lastSlash = 0;
		
		while(prefix.equals("") && (lastSlash=matchPath.lastIndexOf("/"))>0)
		{
			matchPath = matchPath.substring(0,lastSlash);
			for(int i=0,n=prefixes.length;i<n;i++)
			{
				if(matchPath.equals("/"+(String)prefixes[i]))
				{
					prefix = (String)prefixes[i];
					break;
				}
			}
		}
		prefix = prefix.equals("")?"default":prefix;
		return prefix;
	}

    public void setStreamMethod(int streamMethod) 
    {
		// Unknown values fall back to XML; for example, 7 stores STREAM_METHOD_XML (0).
		switch (streamMethod) 
		{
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
}
