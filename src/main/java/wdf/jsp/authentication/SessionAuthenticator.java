package wdf.jsp.authentication;

import javax.servlet.http.HttpSession;

/**
 * Marks a session as authenticated.
 */
public class SessionAuthenticator {

	private static final String AUTHENTICATED = "wdf.authenticated";
	private static final SessionAuthenticator instance = new SessionAuthenticator();

	public static SessionAuthenticator getInstance() {
		return instance;
	}

	public void setSessionAuthenticated(HttpSession session, boolean authenticated) {
		session.setAttribute(AUTHENTICATED, Boolean.valueOf(authenticated));
	}

	public boolean isSessionAuthenticated(HttpSession session) {
		return Boolean.TRUE.equals(session.getAttribute(AUTHENTICATED));
	}
}
