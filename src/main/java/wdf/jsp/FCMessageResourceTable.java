/*
 * Loads a properties file into a table of key-to-message entries and answers lookups by key. It
 * tracks the file's timestamp so callers can check isModified and call reload when the file
 * changes. reload reads the file, converts the Properties with parseRawTable and only then records
 * the timestamp. Lookups, hasEntry and toString need one successful reload first, because the
 * table is assigned only there.
 */
package wdf.jsp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class FCMessageResourceTable 
{
	private File resourceFile;
	private long lastModified;
	private HashMap resourceTable;
	
	public class TableEntry
	{
		String messageKey;
		String message;
		
		public TableEntry(String messageKey, String message)
		{
			this.messageKey = messageKey;
			this.message = message;
		}
		
		public String getMessageKey()
		{
			return messageKey;
		}
		
		public String getMessage()
		{
			return message;
		}
		
		public String toString()
		{
			return messageKey + " = " + message;
		}
	}
	
	public FCMessageResourceTable(File resourceFile) throws IOException
	{
		this.resourceFile = resourceFile;
		lastModified = -1;
	}
	
	public String getMessageKey(String key)
	{
		// Because each entry stores its own map key, a hit returns the key itself; a miss returns
		// null.
		TableEntry entry = (TableEntry)resourceTable.get(key);
		if (entry != null)
			return entry.getMessageKey();
		return null;
	}
	
	public String getMessage(String key)
	{
		TableEntry entry = (TableEntry)resourceTable.get(key);
		if (entry != null)
			return entry.getMessage();
		return null;
	}
	
	public boolean hasEntry(String key)
	{
		return resourceTable.containsKey(key);
	}
	
	public boolean isModified()
	{
		if (lastModified != resourceFile.lastModified())
			return true;
		return false;
	}
	
	protected HashMap parseRawTable(Properties properties)
	{
		// Sized to the property count, so copying the entries does not trigger rehashing.
		HashMap table = new HashMap(properties.size());
		String messageKey = null;
		String message = null;
		
		Iterator iter = properties.keySet().iterator();
		while(iter.hasNext())
		{
			messageKey = (String)iter.next();
			message = properties.getProperty(messageKey);
			TableEntry entry = new TableEntry(messageKey,message);
			table.put(messageKey,entry);
		}
		
		return table;
	}
	
	public void reload() throws Exception
	{
		// Unlike the mapping table, errors here propagate to the caller. The stream is closed
		// either way, and the previous table and timestamp stay unchanged.
		try (InputStream inStream = new BufferedInputStream(new FileInputStream(resourceFile))) {
			Properties properties = new Properties();
			// Properties.load reads the stream as ISO 8859-1, and a key repeated in the file keeps
			// its last value.
			properties.load(inStream);
			
			resourceTable = parseRawTable(properties);
			lastModified = resourceFile.lastModified();
		}
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		Iterator iter = resourceTable.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			TableEntry entry = (TableEntry)resourceTable.get(key);
			sb.append(key + " = " + entry.getMessageKey() + ", " + 
										   entry.getMessage() + '\n'
			);
		}
		
		return sb.toString();
	}
}
