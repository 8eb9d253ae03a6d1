package wdf.util;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The SessionUtilities class contains methods for working with sessions.
 *
 */
public class SessionUtilities {

	/**
	 * theSessionManager is a temporary storage place for sessions.
	 */
	public static Hashtable theSessionManager = null;

	public static String theCurrSession = null;


	/**
	 * Make sure if the requester has a valid session token, but a new session
	 * the values are copied over.  Also this keeps the token from being retrieved
	 * multiple times over the life of the request.
	 *
	 */
	public static void updateSession(HttpServletRequest request, HttpSession session) {
		if ((request.getParameter("SESSION_ID") != null) && (request.getAttribute("SESSION_ID_HAS_BEEN_HANDLED") == null)) {
			String sessionId = request.getParameter("SESSION_ID");

			loadSessionFromTable(session, sessionId, true, true);
			String token = ((String)session.getAttribute("session_token"));
			if (sessionId.equals(token)) {
				session.setAttribute("session_token", session.getId());
			}
			request.setAttribute("SESSION_ID_HAS_BEEN_HANDLED", sessionId);
		} 
	}


	/**
	 * Copy values from one session to another session.
	 *
	 */
	public static void copySession(HttpSession source, HttpSession destination) {
		Enumeration attributes = source.getAttributeNames();
		String attribute;

		while (attributes.hasMoreElements()) {
			attribute = (String)attributes.nextElement();
			destination.setAttribute(attribute, source.getAttribute(attribute));
		}
	}


	/**
	 * Copy values from a hashtable to a session.
	 *
	 */
	public static HttpSession copySession(Hashtable source, HttpSession destination, boolean remove) {
		if (remove) {
			return doRemoveWhile(source, destination);
		}
		Enumeration keys = source.keys();
		String key;

		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			destination.setAttribute(key, source.get(key));
		}
	
		return destination;
	}

	/**
	 * Works the same as copySession(Hashtable, HttpSession, boolean) without removal,
	 * but it takes the attributes out of the source.
	 */
	private static HttpSession doRemoveWhile(Hashtable source, HttpSession destination) {
		Enumeration keys = source.keys();
		String key;

		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			destination.setAttribute(key, source.remove(key));
		}

		return destination;
	}


	

	/**
	 * Stores the values in a session into a hashtable.  
	 *
	 */
	public static Hashtable createSessionTable(HttpSession session) {
		int i = 0;
		Hashtable table = new Hashtable();
		Enumeration attributes = session.getAttributeNames();
		String attribute;

		while (attributes.hasMoreElements()) {
			i++;
			attribute = (String)attributes.nextElement();
			table.put(attribute, session.getAttribute(attribute));
		}
		return table;
	}


	/**
	 * Stores the values in a hashtable into a session.  Don't clobber.
	 *
	 */
	public static HttpSession loadSessionFromTable(HttpSession session, String id) {
		return loadSessionFromTable(session, id, false);
	}


	/**
	 * Stores the values in a hashtable into a session also allowing clobbering.
	 *
	 */
	public static HttpSession loadSessionFromTable(HttpSession session, String id, boolean clobber) {
		return loadSessionFromTable(session, id, clobber, false);
	}


	/**
	 * Stores the values in a hashtable into a session also allowing clobbering.
	 *
	 */
	public static HttpSession loadSessionFromTable(HttpSession session, String id, boolean clobber, boolean remove) {

		Hashtable temp = getSessionTable(id, remove);
		if (temp == null) {
			return session;
		}

		if (clobber) {
			removeAttributes(session);
		}

		return copySession(temp, session, remove);
	}


	/**
	 * Remove all attributes from a session.
	 *
	 */
	public static void removeAttributes(HttpSession session) {
		Enumeration attributes = session.getAttributeNames();
		String attribute;

		while (attributes.hasMoreElements()) {
			attribute = (String)attributes.nextElement();
			session.removeAttribute(attribute);
		}
	}


	/**
	 * Stores a session with its id.
	 *
	 */
	public static void storeSession(HttpSession session) {
		storeSession(session, session.getId());
	}


	/**
	 * Stores a session with the given id.
	 *
	 */
	public static void storeSession(HttpSession session, String sessionId) {
		getSessionManager().put(sessionId, createSessionTable(session));
	}


	/**
	 * Gets a session from a hashtable, which is our temporary access storage place
	 * for sessions.
	 *
	 */
	public static Hashtable getSessionTable(String sessionId) {
		return getSessionTable(sessionId, false);
	}


	/**
	 * Gets a session from a hashtable, which is our temporary access storage place
	 * for sessions.
	 *
	 */
	public static Hashtable getSessionTable(String sessionId, boolean remove) {
		if (remove) {
			return (Hashtable)getSessionManager().remove(sessionId);
		}
		return (Hashtable)getSessionManager().get(sessionId);
	}


	/**
	 * Lazy init the hashtable used to manage the sessions.
	 *
	 */
	public static synchronized Hashtable getSessionManager() {
		if (theSessionManager == null) {
			theSessionManager = new Hashtable();
		}
		return theSessionManager;
	}
}
