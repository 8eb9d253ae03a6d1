package wdf.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Makes JNDI initial contexts for a server kind.
 */
public abstract class FCJndiUtilities {
	public abstract InitialContext getInitialContext(String principalID, String credential) throws NamingException;
}
