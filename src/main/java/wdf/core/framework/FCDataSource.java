package wdf.core.framework;

import java.io.Serializable;

/**
 * A datasource object contains information to hook a JDBC driver.
 */
public class FCDataSource implements Serializable{
    /**This is the JDBC url*/
    public String        url = null;
    /**This is the DB Id.*/
    public String        name = null;
    /**This is the JDBC password.*/
    public String        password = null;
    /**This is the class used for connecting.*/
    public String        type = null;
    /**This is the max number of connections to use.*/
    public int           maxPool = 50;
    /**This is the current open connection number.*/
    protected long       poolCount = 0;
    /**This is the maximum active connections number.*/
    protected long       maxPoolCount = 0;
    /**This is the name of the database type used.*/
    public String		dbName = null;
    /**This is the version of the database used.*/
    public String		dbVersion = null;

    /**Lower the current connect number by 1.*/
    public void decrimentPoolCount(){
        this.poolCount--;
    }

    /**Get the max number of open connections that have been active at one time.*/
    public long getMaxConnected(){
        return maxPoolCount;
    }

    /**Increment the pool count*/
    protected void incrementPoolCount(){
        this.poolCount++;
        if ( this.poolCount > maxPoolCount ) {
            this.maxPoolCount = this.poolCount;
        }
    }
}
