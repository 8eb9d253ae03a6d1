/*
 * Gives JSP pages helpers that read the session held by the FCHttpJspPage parent: the user object
 * under "user", role rows under "roles" and a type code under "usertype". Other helpers format
 * dates, mark selected options and stop a page by forwarding to an error page. These session
 * helpers assume service has already stored the session for the current request.
 */
package wdf.jsp;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

import wdf.core.framework.FCConfiguration;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCUtilities;
import wdf.util.StringUtils;

/**
 * Base jsp page extending FCHttpJspPage abstract class.
 * Easy method calling for Board enviroment.
 */

public abstract class BaseJSPPage extends FCHttpJspPage implements HttpJspPage {

	public String currPage = null;

	public BaseJSPPage() {
		super();
	}

	public BUObject getSessionUser() {
		return (BUObject) session.getAttribute("user");
	}

	public boolean isContentIntegrationSession() {
		if (session.getAttribute("CONTENT_INTEGRATION_FLAG") != null) {
			return true;
		}
		return false;
	}



	/**
	 * Message keys are prefixed, so getMessage("99999") looks up "MESSAGE.99999" and
	 * getError("99999") looks up "ERROR.99999".
	 */
	public String getMessage(String msgNumber) {
		return FCUtilities.getMessage("MESSAGE." + msgNumber);
	}

	public String getError(String msgNumber) {
		return FCUtilities.getMessage("ERROR." + msgNumber);

	}

	/**
	 * Walks the role rows in order and returns true at the first row whose role_id equals roleid.
	 * A null roleid or a missing role list gives false.
	 */
	public boolean hasRole(String roleid) {
		BUObjectCache roleList = (BUObjectCache) this.session.getAttribute("roles");
		BUObject row = null;
		if (roleList != null) {
			for (int i = 0; i < roleList.size(); i++) {
				row = (BUObject) roleList.get(i);
				if (roleid != null && roleid.equals(row.get("role_id"))) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public boolean hasPermission(String pnumber) {
		return false;
	}

	/**
	 * Uses the same scan as hasRole but returns that row's role_name, or an empty string when
	 * nothing matches.
	 */
	public String getRoleName(String roleid) {
		BUObjectCache roleList = (BUObjectCache) this.session.getAttribute("roles");
		BUObject row = null;
		if (roleList != null) {
			for (int i = 0; i < roleList.size(); i++) {
				row = (BUObject) roleList.get(i);
				if (roleid != null && roleid.equals(row.get("role_id"))) {
					return row.get("role_name");
				}
			}
			return "";
		} else {
			return "";
		}
	}

	/**
	 * Picks the launcher by the os.name prefix: Windows runs rundll32 with the URL, and Mac OS
	 * calls FileManager.openURL by reflection. Other systems do nothing, and failures are printed,
	 * not thrown.
	 */
	public static void openUrl(String url) {
		String os = System.getProperty("os.name");
		Runtime runtime = Runtime.getRuntime();
		try {
			if (os.startsWith("Windows")) {
				String cmd = "rundll32 url.dll,FileProtocolHandler " + url;
				runtime.exec(cmd);
			} else if (os.startsWith("Mac OS")) {
				Class fileMgr = Class.forName("com.apple.eio.FileManager");
				Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {
						String.class
				});
				openURL.invoke(null, new Object[] {
					url
				});
			}
		} catch (Exception x) {
			// Exception occurd while invoking Browser
			System.err.println("Exception occurd while invoking Browser!");
			x.printStackTrace();
		}
	}

	public void logOut() {
		this.session.invalidate();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

	}

	/**
	 * String.valueOf turns a missing attribute into "null", so no type means false, while an
	 * Integer 1 becomes "1" and still matches. isSupplier and isBuyer test "2" and "3" the same
	 * way.
	 */
	public boolean isMP() {
		return "1".equals(String.valueOf(this.session.getAttribute("usertype")));
	}

	public boolean isSupplier() {
		return "2".equals(String.valueOf(this.session.getAttribute("usertype")));
	}

	public boolean isBuyer() {
		return "3".equals(String.valueOf(this.session.getAttribute("usertype")));
	}

	public String getToday() {
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = d.format(new Date());
		return dateStr;
	}

	/**
	 * Formats only the year and month and appends "-01", giving the first day of the current
	 * month.
	 */
	public String getToday2() {
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM");
		String dateStr = d.format(new Date()) + "-01";
		return dateStr;
	}

	public String getWannerDay(int dayValue) {
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		// Multiplying by 1000L first keeps the arithmetic in long: 30 days is 2,592,000,000 ms,
		// which would overflow int. Negative values give past dates.
		date.setTime(date.getTime() + dayValue * 1000L * 60 * 60 * 24);
		String dateStr = d.format(date);
		return dateStr;
	}

	public void checkAuth(boolean isValidAuth, HttpServletRequest request, HttpServletResponse response) {
		if (!isValidAuth)
			sendErrRedirectPage(String.valueOf(FCConfiguration.getConfiguration().getContextParam(
					"http.session.noauthority.redirect.page")), request, response);
	}

	public void sendErrRedirectPage(String type, HttpServletRequest request, HttpServletResponse response) {
		try {
			// The path is resolved from the context root. With no dispatcher, or when the forward
			// fails, the page stops with the error.
			RequestDispatcher dispatcher = super.getServletConfig().getServletContext().getRequestDispatcher(type);
			if (dispatcher == null)
				throw new ServletException("No page " + type);
			dispatcher.forward(request, response);
		} catch (Exception ex) {
			System.out.println(ex);
			// Every failure, including the missing-dispatcher case, leaves as
			// FCJspServiceControllerException. This method declares no checked exceptions, so that
			// type is unchecked.
			throw new FCJspServiceControllerException(ex);
		}
	}

	public void checkDeletedBoard(boolean isDeleted, HttpServletRequest request, HttpServletResponse response) {
		if (isDeleted)
			sendErrRedirectPage("/board/Error.jsp", request, response);
	}

	/**
	 * The allowed list is message 99999, split on commas and compared exactly with the remote
	 * address. Tokens are not trimmed, so in a list "A, B" the second token is " B" and B never
	 * matches.
	 */
	public boolean isAdminAccessIP(HttpServletRequest request) {
		String clientIP = request.getRemoteAddr();
		String ip_list = getMessage("99999");
		if(ip_list==null) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip_list, ",");
		while(st.hasMoreTokens()) {
			if(clientIP!=null && clientIP.equals(st.nextToken())) {
				return true;
			}
		}
		return false;
	}


	public boolean isLogin() {
		BUObject user = (BUObject)session.getAttribute("user");
		if (user == null || user.get("userid") == null) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isAdmin() {
		BUObject user = (BUObject)session.getAttribute("user");
		if (user != null && user.getInt("is_admin") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the attribute text for an option tag: val "3" with optionValue "3" gives "selected",
	 * and any other pair gives "". An empty val never selects.
	 */
	protected String getComboSelect(String val, String optionValue) {
		if(StringUtils.isEmpty(val)) {
			return "";
		}
		if(val.equals(optionValue)) {
			return "selected";
		}
		return "";
	}

	protected String getDivLayerSelect(String val, String optionValue) {
		if(StringUtils.isEmpty(val)) {
			return "";
		}
		if(val.equals(optionValue)) {
			return "class='on'";
		}
		return "";
	}
}
