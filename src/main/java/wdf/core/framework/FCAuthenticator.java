package wdf.core.framework;

import irudamro.user.service.model.UserInfoDTO;

import wdf.util.FCException;

/**
 * Interface for authenticator class.  Implement this class if you are building your own.
 */
public interface FCAuthenticator {
    /**
     * Close the connection.  For a file this will do nothing.  For a database there will be a commit and a declean of resources.
     * @throws FCException
     */
    public void closeConnection() throws FCException;

    /**
     * Connect with the default name, very useful for data extraction routines.
     */
    public String connect() throws FCException;


    /**
     * Connect with the given user id only.
     */
    public String connect(String userId) throws FCException;

    /**
     * Authenticate method
     * @param userName The user name.
     * @param password The users password.
     * @return A result code telling whether the user is correct.
     * @throws FCException If there is a problem get the userid from the authenticator.
     */
    public String connect(String userName, String password) throws FCException;

    /**
     * Authenticate method
     * @param userId The user name.
     * @param password The users password.
     * @param mobile  The users mobile Number.
     * @return A result code telling whether the user is correct.
     * @throws FCException If there is a problem get the userid from the authenticator.
     */
    public String connect(String userId, String password, String mobile) throws FCException;

    /**
     * Authenticate method
     * @param userName The user name.
     * @param password The users password.
     * @param org Not used.
     * @param ou Not used.
     * @return A result code telling whether the user is correct.
     * @throws FCException If there is a problem get the userid from the authenticator.
     */
    public String connect(String userName, String password, String org, String ou) throws FCException;

    /**
     * Find the actual user.
     * @return The user's description.
     * @throws FCException If there is the principle is not found.
     */
    public UserInfoDTO getUserDescription(String userID) throws FCException;

}
