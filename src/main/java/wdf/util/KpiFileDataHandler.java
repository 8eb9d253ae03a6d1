/*
 * Writes a Vector of Strings to a text file, one element per line, and reads a text file back into
 * a Vector of lines. Both methods catch every exception without reporting it, so callers can only
 * notice a failure through a missing file or a short result.
 */
package wdf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public class KpiFileDataHandler 
{
	public KpiFileDataHandler()
	{
				
	}
	
	/**
	 * An existing file at this path is overwritten, and each element is cast to String before
	 * printing.
	 */
	public void FileMake(String p_sFilename,Vector p_vData)
	{	
		File oFile = new File(p_sFilename);
		FileOutputStream oOut = null;
		PrintStream oPrint = null;
		try
		{
			oOut = new FileOutputStream(oFile);
			oPrint = new PrintStream(oOut);

			for(int i=0;i<p_vData.size();i++)
			{
				String sBuffer = (String) p_vData.elementAt(i);
				
				oPrint.println(sBuffer);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			if(oOut != null)
			{
				try
				{
					oOut.close();
					
				}
				catch(IOException e){}
			}		
		}
	}
	
	public Vector FileRead(String p_sFilename)
	{
		File oFile = new File(p_sFilename);
		FileReader oReader = null;	
		BufferedReader oBuffer = null;
		Vector vRet = new Vector();
		try
		{
			oReader = new FileReader(oFile);
			oBuffer = new BufferedReader(oReader);
			
			String sBuff = "";
			// Lines are stored without their terminators; a missing file or read failure returns
			// whatever lines were collected before it, possibly none.
			while((sBuff = oBuffer.readLine()) != null )
			{
				vRet.addElement(sBuff);
				
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			if(oReader != null )
			{
				try
				{
					oReader.close();
				}
				catch(IOException e){}
			}
			
			if(oBuffer != null)
			{
				try
				{
					oBuffer.close();
				}
				catch(IOException e){}
			}
		}
		
		return vRet;
	}
	
	public static void main(String[] args) {
		
		KpiFileDataHandler eco = new KpiFileDataHandler();
				
	}
}
