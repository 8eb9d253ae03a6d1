/*
 * Holds what one thread carries through a transaction: the user and login id, the connections
 * opened, the tasks and events queued for after commit, an authenticator object and a service
 * flag; clear resets all of it so the object can be reused.
 */
package wdf.core.framework;

import irudamro.user.service.model.UserInfoDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.core.framework.db.ManagedConnection;

public class FCSession
{
	static Logger logger = Logger.getLogger(FCSession.class);
	
	protected UserInfoDTO userInfo = null;
	public List<ManagedConnection> connections = null;
	public List<Object> tasks = null;
	public List<Object> events = null;
	public String login = null;
	public Object authenticator = null;
	public boolean service = false;
	
	public FCSession(){
		connections = new ArrayList<ManagedConnection>();
		tasks = new ArrayList<Object>();
		events = new ArrayList<Object>();
	}
	
	public void clear(){
		userInfo = null;
		login = null;
		connections.clear();
		tasks.clear();
		events.clear();
		authenticator = null;
		service = false;
	}
	
	public boolean isService(){
		return service;
	}
	public void setService(boolean b){
		service = b;
	}
	
	public UserInfoDTO getUserInfo(){
		return userInfo;
	}

	/**
	 * login follows the user's id; passing null clears userInfo but keeps the previous login.
	 */
	public void setUserInfo(UserInfoDTO userInfo){
		this.userInfo = userInfo;

		try {
			if (this.userInfo != null)
				login = this.userInfo.getUserId();
		}
		catch (Exception e){
			logger.error("Exception setting user "+e);
			e.printStackTrace(System.out);
			logger.debug("Usermaster is "+userInfo);
		}
	}

}
