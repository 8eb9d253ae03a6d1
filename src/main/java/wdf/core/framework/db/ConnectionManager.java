/*
 * Hands out ManagedConnection objects by data source name, reusing the connection FCTransaction
 * already holds unless a unique one is asked for. DataSources come from JNDI through one shared
 * InitialContext created on first need. They are kept in a static table whose updates happen under
 * a shared lock. Each newly opened connection is passed to FCTransaction.addConnection.
 */
package wdf.core.framework.db;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import wdf.core.framework.FCTransaction;
import wdf.util.FCException;

public class ConnectionManager {
	
	private static Hashtable dataSources = new Hashtable();
	private static Object lock = new Object();
	private static InitialContext ctx = null;
	static Logger logger = Logger.getLogger(ConnectionManager.class);

	/**
	 * Get the database connection.
	 * @param dsname Data source name.
	 * @param unique If true, alway create database connection.
	 * @return ManagedConnection database connection which contains one single database connection.
	 * @throws FCException
	 */
	public static ManagedConnection getConnection(String dsname, boolean unique) throws FCException {
		DataSource ds               = null;
		ManagedConnection mconn     = null;
		try {
			if (!unique)
				mconn = FCTransaction.getManagedConnection(dsname);
			// Reached when unique is true or FCTransaction returned no connection for this name,
			// so a fresh JDBC connection is opened from the DataSource.
			if (mconn == null) {
				// The lock serialises creation of the shared context and writes to the static
				// table, so concurrent callers never build two InitialContexts.
				synchronized (lock) {
					if (!dataSources.contains(dsname)) {
						if (ctx == null)
							ctx = getInitialContext();
						Context envCtx = (Context)ctx.lookup("java:comp/env");
						// The JNDI name is built as java:comp/env plus jdbc/ plus dsname, so
						// dsname "orders" resolves jdbc/orders.
						ds = (DataSource)envCtx.lookup("jdbc/" + dsname);
						dataSources.put(dsname, ds);
					}
				}
				// A null DataSource or a failing getConnection surfaces as an exception that the
				// general catch below wraps in FCException.
				ds    = (DataSource) dataSources.get(dsname);
				mconn = new ManagedConnection(ds.getConnection(), dsname);
				FCTransaction.addConnection(mconn);
			}

			return mconn;
		}catch (NamingException nex) {
			logger.error("ConnectionManager getConnection namingexception error");
			nex.printStackTrace();
			throw new FCException(nex);
		}catch (Exception ex) {
			logger.error("ConnectionManager getConnection error " + ex);
			ex.printStackTrace();
			throw new FCException(ex);
		}
	}

	private static InitialContext getInitialContext() throws Exception {
		ctx = new InitialContext();
		logger.debug("initialcontext : " + ctx);
		return ctx;
	}
}
