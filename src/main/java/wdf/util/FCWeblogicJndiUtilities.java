package wdf.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import wdf.core.framework.FCConfiguration;

/**
 * Description:  JNDI utilities specific to Weblogic
 * This class is a subclass of <code>FCJndiUtilities</code>.
 */
public class FCWeblogicJndiUtilities extends FCJndiUtilities 
{
	/**
	 * Create a new InitialContext, optionally authenticated as a specific user.
	 * 
	 * @param principalID the userid to authenticate against
	 * @param credential the authentication token for the userid
	 * @return a new JNDI initial context
	 */
	@Override
	public InitialContext getInitialContext(String principalID, String credential) throws NamingException
	{
		Hashtable h= new Hashtable();
		h.put(Context.INITIAL_CONTEXT_FACTORY, FCConfiguration.getConfiguration().getContextParam("ejb.initial_context_factory"));
		h.put(Context.PROVIDER_URL, FCConfiguration.getConfiguration().getContextParam("ejb.provider.url"));
		// Principal and credentials are set only when a user is given; with a null principal the
		// context uses just the factory and provider URL.
		if (principalID!=null) {
			h.put(Context.SECURITY_PRINCIPAL, principalID);
			// Hashtable rejects null values, so a null credential becomes an empty string instead
			// of throwing.
			if (credential==null) {
				credential="";
			}
			h.put(Context.SECURITY_CREDENTIALS, credential);
		}
		return new InitialContext(h);
	}
}
