package wdf.core.framework;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Contains information that will be persisted between calls to the application.
 * For example: Queries, control flow model, context params, etc.
 */
public class FCConfiguration implements Serializable{
    /**Log4j static logging class*/
    static Logger logger = null;
    /**The shared instance.*/
    protected static FCConfiguration config = null;
    /**List of file names that are query descriptors.*/
    protected static List queryfileList = null;
    /**List of file names that are control flow descriptors.*/
    protected static List controlfileList = null;
    /**Internal handle to the context parameters. */
    protected static Map contextParam = null;

    /**Get the list of files that are query descriptors used by the QueryManager.*/
    public static List getQueryFiles(){
        return queryfileList;
    }

    /**Get the file names that describe the control flow models.*/
    public static List getControlFiles(){
        return controlfileList;
    }

    /**This is the only way to get the configuration. This returns the shared instance, creating it if needed.*/
    public static FCConfiguration getConfiguration(){
        if ( config == null ){
            config = new FCConfiguration();
        }
        return config;
    }

    /**Constructor.*/
    public FCConfiguration(){
        queryfileList = new ArrayList();
        controlfileList = new ArrayList();
        config = this;
    }

    /**
     * Load the query files into the list.
     * @param path the directory to look for query configurations.
     */
    public void loadQueryFiles(String path){
	try{
		File sqlDir = new File(path);
		String[] sqlfile_list = path != null ? sqlDir.list() : null;
		if ( (sqlfile_list != null) && (sqlfile_list.length > 0) ){
			for ( int i = 0; i < sqlfile_list.length; i++ ){
				if(sqlfile_list[i].toUpperCase().endsWith("XML") ){
					queryfileList.add(path+sqlfile_list[i]);
				}
			}
		}
	 }catch(Exception e){e.printStackTrace();};
    }

    /**
     * Load the control files into the list.
     * @param path the directory to look for control configurations.
     */
    public void loadControlFiles(String path){
        try{
            File controlDir = new File(path);
            String[] file_list = path != null ? controlDir.list() : null;
            if ( (file_list != null) && (file_list.length > 0) ){
               for ( int i = 0; i < file_list.length; i++ ){
                   if(file_list[i].toUpperCase().endsWith("XML") ){
                       controlfileList.add(path+file_list[i]);
		   }
               }
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    /**Set the context params.*/
    public void setContextParam(Map map){
        contextParam = map;
    }

    /**Get a context parameter from the configuration. If you need more control, then get the map and parse it.*/
    public String getContextParam(String key){
        return contextParam != null ? (String) contextParam.get(key) : "";
    }


}
