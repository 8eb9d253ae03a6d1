/*
 * Coordinates work across several database connections for the calling thread. Each thread gets
 * its own FCSession, created on first use and stored in a shared Hashtable under the thread's
 * toString; connections and tasks are added to it while the work runs, and commit or rollback ends
 * it. commit finishes the connections before it runs the queued tasks and events, and both paths
 * clear the session, though only removeSession drops its map entry.
 */
package wdf.core.framework;

import irudamro.user.service.model.UserInfoDTO;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.db.ManagedConnection;
import wdf.util.FCException;
import wdf.util.FCInvocationContainer;
import wdf.util.FCUtilities;

public class FCTransaction
{
	static Logger logger = Logger.getLogger(FCTransaction.class);
	
	/**
	 * Hashtable synchronizes each call, since many threads read and add entries.
	 */
	private static Map<String, FCSession> sessions = new Hashtable<String, FCSession>();
	private static FCTransaction curtrans = null;
	
	public FCTransaction(){
		curtrans = this;
	}
	
	/**
	 * Returns the first connection in this thread's session whose data source name matches
	 * ignoring case, or null when none has been added.
	 */
	public static ManagedConnection getManagedConnection(String dsname)
	{
		List<ManagedConnection> list = getSession().connections;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ManagedConnection mconn = (ManagedConnection) iterator.next();
			if (mconn.getDsName().equalsIgnoreCase(dsname))	{
				return mconn;
			}
		}
		return null;
	}

	public static void addConnection(ManagedConnection mconn)
	{
		List<ManagedConnection> vector = getSession().connections;
		if (!vector.contains(mconn))
			vector.add(mconn);
	}

	public static void addTask(FCInvocationContainer task)
	{
		List<Object> list = getSession().tasks;
		if (!list.contains(task))
			 list.add(task);
	}	
	
	/**
	* Commits and closes each connection, then invokes the queued tasks
	* and transmits the queued events once. When a commit fails, every
	* connection is rolled back and closed and the failure is thrown.
	*/
	public static void commit() throws FCException
	{
		List<ManagedConnection> connections = getSession().connections;
		List<Object> tasks = getSession().tasks;
		List<Object> events = getSession().events;
		String login;

		login = getSession().login;
		ManagedConnection mconn = null;
		
		// Connections finish in the order they were added; on a failure the queued tasks and
		// events are never run, because rollback clears the session before the exception leaves.
		for (int i = 0; i < connections.size(); i++)
		{
			try
			{
				mconn = connections.get(i);
				mconn.commit();
				mconn.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				logger.error("FCTransaction commit error index : " + i);
				rollback();
				throw new FCException(ex);
			}
		}
		try
		{
			if (!tasks.isEmpty())
			{
				System.out.println("Invoking task");
				FCUtilities.invokeTask(login, tasks);
			}
			if (!events.isEmpty())
			{
				System.out.println("Transmitting events");
				FCUtilities.transmitEvents(login, events);
			}
		}
		finally
		{
			// Runs even when a task or event fails, so the next transaction on this thread starts
			// with an empty session.
			getSession().clear();
		}
	}

	public static Object getAuthenticator(Object o){
		return getSession().authenticator;
	}
	
	/**
	 * Creates and registers a session on the first call from a thread, so callers never receive
	 * null.
	 */
	private static FCSession getSession(){
		FCSession ses = null;
		try {
			ses = sessions.get(Thread.currentThread().toString());
		}
		catch (Exception e){
			logger.error("exception getting thread session: "+e);
		}
		if(ses==null){
			ses = new FCSession();
			try {
				sessions.put(Thread.currentThread().toString(),ses);
			}
			catch (Exception ex){
				logger.error("exception saving thread session: "+ex);
			}
		}
		return ses;
	}

	public static FCTransaction getTransaction(){
		return curtrans;
	}
	
	public static void invalidateUser(String uname){
		FCAuthenticationManager auth = null;
		try {
			auth = (FCAuthenticationManager)getSession().authenticator;
		}
		catch (Exception e){
			logger.error("error invalidating: "+e);
		}
	}

	public static boolean isService(){
		return getSession().isService();
	}
	
	public static void removeSession(){
		try {
			sessions.remove(Thread.currentThread().toString());
		}
		catch (Exception e){
			logger.error("exception getting thread session: "+e);
		}
	}

	public static void rollback()
	{
		List<ManagedConnection> list = getSession().connections;
		ManagedConnection mconn = null;
		// Each connection is closed in the finally even when its rollback fails, and an error on
		// one is logged so the rest are still handled.
		for (int i = 0, n = list.size(); i < n; i++)
		{
			try
			{
				mconn = list.get(i);
				try
				{
					mconn.rollback();
				}
				finally
				{
					mconn.close();
				}
			}
			catch (Exception ex)
			{
				logger.error("FCTransaction rollback error index : " + i, ex);
			}
		}
		getSession().clear();
	}

	public static void setAuthenticator(Object o){
		getSession().authenticator = o;
	}

	public static void setService(boolean b){
		getSession().setService(b);
	}
	
	public static UserInfoDTO getUserInfo(){
		return getSession().getUserInfo();
	}

	public static void setUserInfo(UserInfoDTO userinfo){
		getSession().setUserInfo(userinfo);
	}
	
}
