package wdf.core.framework;

import irudamro.user.control.LoginController;
import irudamro.user.service.model.UserInfoDTO;

import java.sql.Types;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.db.ActionProcess;
import wdf.core.framework.db.ConnectionManager;
import wdf.core.framework.db.FCParameter;
import wdf.core.framework.db.FCQueryResult;
import wdf.dataobject.BUObject;
import wdf.util.FCException;
import wdf.util.Sha256Cipher;

/**
 * To keep this in the framework, this class implements a simple authenticator on the same data source as the queries.
 * The user lookups use the queries defined under the "user" query id.
 */
public class DBAuthenticator implements FCAuthenticator {
	static Logger logger = Logger.getLogger(DBAuthenticator.class);
    public static String admin_name = null;
    public static String admin_pwd = null;

    /**The current action process to use*/
    protected ActionProcess    as = null;
    private static boolean hasSetup = false;

    /**
     * Constructor
    */
    public DBAuthenticator(){
        /* one time operation*/
        if(!hasSetup) {
            hasSetup = true;
            setup();
        }

    }

    /**
     * Simple commit back.
     */
    public void closeConnection() throws FCException {
        FCTransaction.commit();
    }

    /**
     * Connect with the default user name.
     * @throws FCException If there is a problem with the datasource.
     */
    public String connect() throws FCException {
        return this.connect(admin_name,admin_pwd);
    }
/**
 * Check that a user with the given id exists.
 * @return "0" if the user exists, otherwise "90002".
 * @throws FCException If there is a problem with the datasource.
 */
public String connect(String userID) throws FCException {
    String              returnValue = "0";
    FCParameter 		param 			= new FCParameter();
    param.add(userID, Types.VARCHAR);
    execute("user", getSql("user", "select_user"), param);

    BUObject<String,Object>       user        = new BUObject();
    FCQueryResult<Object>       rs          = null;
    if ( (rs = as.fetchRow()) != null ){
        user.setRsValues(rs);
    } else {
        //no matching user
        returnValue = "90002";//'Invalid ID Number', '아이디가 존재하지 않는다.''잘못된 ID번호입니다'
    }
    return returnValue;
}
    /**
     * Validate the user id and password.
     * The password is encrypted before it is compared with the stored value.
     * @param userID The user id.
     * @param password The plain password.
     * @return "1" for an admin user, "0" for another valid user, "90012" if the id or password is wrong.
     * @throws FCException If there is a problem with the datasource.
     */
    public String connect(String userID, String password) throws FCException {
        return this.connect(userID, password, null, null);
    }

	public String connect(String userId, String password, String mobile) throws FCException {
    	return this.connect(userId, password, null, null, mobile);
	}

    /**
     * Execute and set the result set.
     * @param queryid The query id.
     * @param sql The formatted sql string.
     * @param param The incoming parameters.  If no parameters, pass an empty FCParameter object.
     * @throws FCException
     */
    protected void execute(String queryid, String sql, FCParameter param) throws FCException {
        String      datasource = FCQueryManager.getQueryManager().getDataSource(queryid);
        as = ConnectionManager.getConnection(datasource, false).getActionProcess(false);
        if ( param != null && param.getParameterCount() > 0 ){
            as.executePrepared(sql, param);
        } else {
            as.execute(sql);
        }
    }

    protected String getSql(String queryid,String sqlid) throws FCException{
        String sqlstr = FCQueryManager.getQueryManager().getSql( queryid, sqlid, null);
        return sqlstr;
    }
    /**Strengthen the SQL string using variable replacement.  This will insert the conditions passed to
    this method into the sql, just like for a BUI object.
    @param queryid Current query manager's name.
    @param sql The current SQL string.
    @param condition Condition object or null if none are applicable.*/
    protected String getSql(String queryid, String sql, Map condition){
        return FCQueryManager.getQueryManager().getSql( queryid, sql, condition );
    }


    /**
     * Validate the user id and password.
     * The password is encrypted before it is compared with the stored value.
     * @param userID The user id.
     * @param password The plain password.
     * @param org1 Not used
     * @param ou Not used
     * @return "1" for an admin user, "0" for another valid user, "90012" if the id or password is wrong.
     * @throws FCException If there is a problem with the datasource.
     */
    public String connect(String userID, String password, String org1, String ou) throws FCException {
    	String returnValue = "0";
        FCParameter      param = new FCParameter();
        param.add(userID, Types.VARCHAR);
        execute("user", getSql("user", "check_user"), param);

        BUObject<String,Object>       user        = new BUObject();
        FCQueryResult<Object>       rs          = null;
        if ( (rs = as.fetchRow()) != null ){

        	user.setRsValues(rs);

          	password = Sha256Cipher.encrypt("CIPHER_KEY_PLACEHOLDER", password);

          	if ( returnValue.equals("0") ){
              	if(user.get("password") == null || !password.equals(user.get("password"))) {

              		returnValue = "90012";//password missing or mismatch

              		logger.debug("return value : ");
              		return returnValue;
               	}
              	//is admin
              	if(user.getInt("usertype") == 1) {
              		logger.debug("Admin");
              		returnValue = "1";
              		return returnValue;
              	}
            }
        } else {
        	returnValue = "90012";//users ID 또는 password가 틀렸다
			logger.debug("return value : ");
			return returnValue;
        }

        return returnValue;
    }

	public String connect(String userID, String password, String org1, String ou, String mobile) throws FCException {

		String returnValue = "0";
	    FCParameter 		param 			= new FCParameter();
	    param.add(mobile, Types.VARCHAR);
	    execute("user", getSql("user", "check_user_mobile"), param);

	    BUObject<String,Object>       user        = new BUObject();
	    FCQueryResult<Object>       rs          = null;
	    if ( (rs = as.fetchRow()) != null ){

	    	user.setRsValues(rs);

	    	LoginController.LOGIN_PRINCIPALID.set(user.get("userid"));

	  	} else {
	  		returnValue = "90014";//'mobile number not registered', '미등록 휴대전화번호입니다'
			logger.debug("return value : ");
	    }

	    return returnValue;
	}

    /**
     * Look up the user's login info and build the user description from it.
     * @param userID The user name to search with.
     * @return The user info, or null if it is not found or an error occurs.
     */
    public UserInfoDTO getUserDescription(String userID) throws FCException {
        UserInfoDTO userInfo = null;
        try{
        	FCParameter 		param 			= new FCParameter();
            param.add(userID, Types.VARCHAR);
            logger.debug("### DBAuthenticator getUserDescription IN ###");
            execute("user", getSql("user", "GET_USER_LOGIN_INFO"), param);
            FCQueryResult<Object>       rs        	= null;
            String uRefItem = null;

            if ( (rs = as.fetchRow()) != null ){
            	uRefItem= rs.getString("UREFITEM");
            }

            param = new FCParameter();
            param.add(uRefItem, Types.VARCHAR);
            param.add(uRefItem, Types.VARCHAR);
            param.add(uRefItem, Types.VARCHAR);
            logger.debug("000000");
            execute("user", getSql("user", "GET_USER_INFO"), param);
            logger.debug("111111");
            rs        	= null;
            if ( (rs = as.fetchRow()) != null ){

	            BUObject<String,Object>       user        = new BUObject();
	            user.setRsValues(rs);

	            userInfo = new UserInfoDTO(user);
            }
        }catch (Exception e) {
        	logger.error("problem getting user info : " + e);
        }
        return userInfo;
    }

    /**
     * Read the default user name and password from the context parameters.
     */
    private void setup(){
        try {

            FCConfiguration configuration = FCConfiguration.getConfiguration();
				admin_name = configuration.getContextParam("JdbcWebserverid");
				admin_pwd = configuration.getContextParam("JdbcWebserverpwd");
        } catch ( Exception e ){
                logger.error("Exception in setup of database authenticator" + e);
            }
    }
}
