package wdf.core.framework;

import irudamro.user.service.model.UserInfoDTO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import wdf.util.FCException;

/**
 * Request authentication and authorization class.
 * Read the authenticating class name from the default configuration.
 * Any method called in this class will be delegated to the authenticator class.
 */
public class FCAuthenticationManager  implements FCAuthenticator{
static Logger logger = Logger.getLogger(FCAuthenticationManager.class);
    /**The class that will be used to perform the connectivity to the application's user-repository*/
    protected FCAuthenticator    auth = null;

    /**The user id last passed to connect.*/
    public String                principalID = null;

    protected     String				mobileNumber = null;


/**http request object. this is used to get data before login*/
protected HttpServletRequest request= null;

/**http session object. this is used to get data after login*/
protected HttpSession session= null;




    /**
     * Constructor
     */
    public FCAuthenticationManager() throws FCException {
        String              name = null;
        Class<?>            c    = null;
        FCConfiguration    config = FCConfiguration.getConfiguration();
        try {
            name  = config.getContextParam("AuthClass");

            c    = Class.forName(name);
            this.auth   = (FCAuthenticator) c.newInstance();
        } catch ( Exception e ){
        	logger.error(getClass().getName() + " Exception getting authenticator " + e);
            throw new FCException(-20082);
        }
    }


    /**
     * Constructor
     */
    public FCAuthenticationManager(HttpServletRequest req,HttpSession sess) throws FCException {
	this();
	request = req;
	session = sess;
    }

    /**
     * Delegate method
     * @see FCAuthenticator#closeConnection()
     */
    public void closeConnection() throws FCException {
        this.auth.closeConnection();
    }

    /**
     * Delegate method.
     * @see FCAuthenticator#connect()
     */
    public String connect() throws FCException {
        return this.auth.connect();
    }

    /**
     * Delegate method.
     * @see FCAuthenticator#connect(String userId)
     */
    public String connect(String userid) throws FCException {
        this.principalID = userid;
        return this.auth.connect(userid);
    }
    /**
     * Delegate method.
     * @see FCAuthenticator#connect(String userId, String password)
     */
    public String connect(String userid, String password) throws FCException {
        this.principalID = userid;
        return this.auth.connect(userid, password);
    }

    /**
     * Delegate method.
     * @see FCAuthenticator#connect(String userId, String password, String mobile)
     */
    public String  connect(String userid, String password, String mobile) throws FCException {
        this.principalID = userid;
        this.mobileNumber = mobile;
        return this.auth.connect(userid, password, mobile);
    }
    /**
     * Delegate method.
     * @see FCAuthenticator#connect(String userId, String password, String org, String orgunit)
     */
    public String connect(String userid, String password, String org, String orgunit) throws FCException {
        this.principalID = userid;
        return this.auth.connect(userid, password, org, orgunit);
    }

    /**
     * Delegate method.
     * @see FCAuthenticator#getUserDescription(String userId)
     */
    public UserInfoDTO getUserDescription(String name) throws FCException {
        return this.auth.getUserDescription(name);
    }

}
