package wdf.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import wdf.core.framework.FCConfiguration;

public class FileUtils
{
	public static final char EXTENSION_SEPARATOR = '.';
	private static final char UNIX_SEPARATOR = '/';
	// The Windows separator character.
	private static final char WINDOWS_SEPARATOR = '\\';
	
	public static final String NO_IMAGE_MANAGER = "manager_photo.gif";
	public static final String NO_IMAGE_LOGO = "default_logo.jpg";
	public static final String NO_IMAGE_BIG = "noImgae_263.gif";
	public static final String NO_IMAGE_SMALL = "noImgae_40.gif";	
	
	public static String getUploadPath(String uploadDirKey)
	{
		return FCConfiguration.getConfiguration().getContextParam("upload.dir." + uploadDirKey);
	}
	
	public static String getUploadFilePath(String uploadDirKey, String fileName)
	{
		// No separator is inserted and any directory part of fileName is dropped, so the
		// configured upload directory must end with a separator.
		return getUploadPath(uploadDirKey) + getFileName(fileName);
	}

	public static String getFileName(HttpServletRequest request, String fileWebPathName)
	{
		if (StringUtils.isEmpty(fileWebPathName))
		{
			return "";
		}
		else
		{
			// Maps the web path to a file-system path through the servlet context, then keeps only
			// its last name element.
			return getFileName(getRealPath(request, fileWebPathName));
		}
	}
	
	public static String getFileName(String sFile)
	{
		if (StringUtils.isEmpty(sFile))
		{
			return "";
		}
		else
		{
			String tmpFileName = sFile;
			File file = new File(sFile);
			tmpFileName = file.getName();
			
			return tmpFileName;
		}
	}
	
	private static String getRealPath(HttpServletRequest request, String fileWebPathName)
	{
		HttpSession session = request.getSession();
		return session.getServletContext().getRealPath(fileWebPathName);
	}
	
	private static String getDomainPath(String fileWebPathName)
	{
		return FCConfiguration.getConfiguration().getContextParam("http.server.url") + fileWebPathName;
	}
	
	public static boolean isImageFile(String sFileWebPathName)
	{
		boolean isImage = false;
		
		try
		{
			// A path equal to the bare server URL counts as no image. A null path throws here and
			// ends up as false.
			if ( sFileWebPathName.equals(getDomainPath("")) )
			{
				return isImage;
			}
			File file = new File(sFileWebPathName);
			BufferedImage bImage = null;
			if (file.exists())
			{
				// ImageIO.read returns null for files it cannot decode. getHeight then throws, so
				// only decodable files reach isImage = true.
				bImage = ImageIO.read(file);
				bImage.getHeight();

				isImage = true;
	
			}
			else
			{
				// Paths not found on local disk count as images only when they contain the fixed
				// photo host prefix. Nothing is fetched or decoded.
				if (sFileWebPathName.indexOf("http://photo.shop.example/") != -1)
					isImage = true;
				else
					isImage = false;
			}
		}
		catch (Exception e)
		{
			// Any exception leaves isImage false.
			e.printStackTrace();
		}
		
		return isImage;
	}
	
	/**
	 * The request is ignored; the check uses the path alone.
	 */
	public static boolean isImageFile(HttpServletRequest request, String sFileWebPathName)
	{
		return isImageFile(sFileWebPathName);
	}

	public static String getImage(HttpServletRequest request, String sFileWebPathName)
	{
		return ( isImageFile(request, sFileWebPathName) ? sFileWebPathName : "");
	}
	
	public static String getBigImage(HttpServletRequest request, String sFileWebPathName)
	{
		return ( isImageFile(request, sFileWebPathName) ? sFileWebPathName : getNoImagePathName(NO_IMAGE_BIG));
	}

	public static String getSmallImage(HttpServletRequest reuqest, String sFileWebPathName)
	{
		return ( isImageFile(reuqest, sFileWebPathName) ? sFileWebPathName : getNoImagePathName(NO_IMAGE_SMALL));
	}

	public static String getLogoImage(HttpServletRequest reuqest, String sFileWebPathName)
	{
		return ( isImageFile(reuqest, sFileWebPathName) ? sFileWebPathName : getNoImagePathName(NO_IMAGE_LOGO));
	}

	public static String getMpAdminImage(HttpServletRequest reuqest, String sFileWebPathName)
	{
		return ( isImageFile(reuqest, sFileWebPathName) ? sFileWebPathName : getNoImagePathName(NO_IMAGE_MANAGER));
	}
	
	/**
	 * Concatenated directly, so the "noimage" upload directory must end with a separator.
	 */
	public static String getNoImagePathName(String sNoImageFile)
	{
		return FileUtils.getUploadPath("noimage") + sNoImageFile;
	}
	
	public static byte[] readFileToByteArray(File file) throws Exception
	{
		try (FileInputStream insr = new FileInputStream (file)) {
			byte[] fileBuffer = new byte[ (int)file.length() ];

			insr.read(fileBuffer);

			return fileBuffer;
		}
	}	
	/**
	 * <p>Gets the extension of a filename.</p>
	 * 
	 * <p>This method returns the textual part of the filename after the last dot.
	 * There must be no directory separator after the dot.
	 * <pre>
	 * foo.txt      --> "txt"
	 * a/b/c.jpg    --> "jpg"
	 * a/b.txt/c    --> ""
	 * a/b/c        --> ""
	 * </pre></p>
	 * 
	 * <p>The output will be the same irrespective of the machine that the code is running on.</p>
	 *
	 * @param filename the filename to retrieve the extension of.
	 * @return the extension of the file or an empty string if none exists.
	 */
	public static String getExtension(String filename)
	{
		if (filename==null)
		{
			// Null input returns null here, while isExtension returns false for it.
			return null;
		}
		int index = indexOfExtension(filename);
		if (index == -1)
		{
			return "";
		}
		else
		{
			// A trailing dot yields "". For "a/b.c.txt" the last dot is at 5, giving "txt".
			return filename.substring(index + 1);
		}
	} 
    
	public static boolean isExtension(String filename, Collection extensions)
	{
		if (filename==null)
		{
			return false;
		}
		// With no extensions to compare, the test is inverted: "a" gives true and "a.txt" gives
		// false.
		if (extensions==null || extensions.isEmpty())
		{
            if (indexOfExtension(filename) == -1)
            {
                return true;
            }
            else
            {
                return false;
            }
		}
		String fileExt = getExtension(filename);
		Iterator it = extensions.iterator();
		while (it.hasNext())
		{
			// Matching uses exact, case-sensitive String.equals, so "JPG" does not match "jpg" and
			// non-String elements never match.
			if (fileExt.equals(it.next()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>Returns the index of the last extension separator character, which is a dot.</p>
	 * 
	 * <p>This method also checks that there is no directory separator after the last dot.
	 * To do this it uses {@link #indexOfLastSeparator(String)} which will
	 * handle a file in either Unix or Windows format.</p>
	 * 
	 * <p>The output will be the same irrespective of the machine that the code is running on.</p>
	 * 
	 * @param filename  the filename to find the last path separator in, null returns -1
	 * @return the index of the last separator character, or -1 if there
	 * is no such character
	 */
	public static int indexOfExtension(String filename)
	{
		if (filename == null)
		{
			return -1;
		}
		int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
		int lastSeparator = indexOfLastSeparator(filename);
		// A dot before the last separator belongs to a directory. In "a/b.txt/c" the dot is at 3
		// and the separator at 7, so the result is -1.
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	/**
	 * <p>Returns the index of the last directory separator character.</p>
	 * 
	 * <p>This method will handle a file in either Unix or Windows format.
	 * The position of the last forward or backslash is returned.</p>
	 * 
	 * <p>The output will be the same irrespective of the machine that the code is running on.</p>
	 * 
	 * @param filename  the filename to find the last path separator in, null returns -1
	 * @return the index of the last separator character, or -1 if there
	 * is no such character
	 */
	public static int indexOfLastSeparator(String filename)
	{
		if (filename == null){return -1;}
		int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
		int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
		// Both separators are checked on every platform; the result is -1 when neither occurs.
		return Math.max(lastUnixPos, lastWindowsPos);
	}	
}
