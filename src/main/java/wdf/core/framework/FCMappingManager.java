package wdf.core.framework;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.jsp.FCJspMappingTable;

/**
 * Holds the JSP mapping tables by mapping id.
 */
public class FCMappingManager {
    static Logger logger = Logger.getLogger(FCMappingManager.class);
    /**Singleton instance.*/
    protected static FCMappingManager mappingManager = null;

    /**Map of FCJspMappingTable objects.*/
    protected static Map<String, FCJspMappingTable> mappingTableMap = null;

    /**run time validation of mapping table*/
    protected boolean validateMappingTable = true;

    /**Get the mapping manager*/
    public static FCMappingManager getMappingManager(){
        return FCMappingManager.mappingManager;
    }


    /**Constructor. */
    public FCMappingManager(){
        mappingTableMap = new HashMap<String, FCJspMappingTable>();
        mappingManager = this;
    }

    /**
     * load mapping file list
     * @param mappingFiles	mapping file list
     */
    public void loadMapping(List<String> mappingFiles) {

		String mappingId = null;
		String mappingFile = null;

		Iterator<String> iter = mappingFiles.iterator();

		while(iter.hasNext()){
			mappingFile = iter.next();
			try {
				FCJspMappingTable mappingTable = new FCJspMappingTable(new File(mappingFile)); //creates mapping table object with file name
				mappingId = mappingTable.reload(); //get mapping id and initialize mapping table

				mappingTableMap.put(mappingId, mappingTable);
			} catch (IOException ioe) {
				logger.error("error during accessing mappingfile : " + mappingFile, ioe);
			} catch (Exception e) {
				logger.error("error during loading mappingfile : " + mappingFile, e);
			}
		}
	}

    /**
     * Retrieve the mappingTable
     * @param mappingId   mapping file id
     * @return ui mapping table
     */
    public FCJspMappingTable getMappingTable(String mappingId) {
    	FCJspMappingTable mappingTable = validatingMappingTable(mappingId);
        return mappingTable;
    }

    /**
     * Retrieve the mappingTable, reloading it first if its file has been modified
     * @param mappingId   mapping file id
     * @return ui mapping table
     */
    public FCJspMappingTable validatingMappingTable(String mappingId) {
    	FCJspMappingTable mappingTable = mappingTableMap.get(mappingId);

    	if(validateMappingTable) {
	      //check timestamp and if file has been modified, reload
	      if (mappingTable.isModified()){
	          try{
	        	  logger.info("Mapping Table is modified, reloading Mapping Table : " + mappingId);
	        	  mappingTable.reload();
	          }catch( Exception e ){
	        	  logger.error("Error reloading mapping table: "+e);
	          }
	      }

    	}
        return mappingTable;
    }


   public Object[] getModuleIdList(){
	   return mappingTableMap.keySet().toArray();
   }
}
