/*
 * Reads an encrypted license file under the configured server path, decrypts it with DES, and
 * checks its expiry date and host against a server URL. The constructor does all the work and
 * stores the result in the static licenseVO. It marks that result passed only when both checks
 * succeed; otherwise it throws LicenseInvalidException. init builds an instance for a given URL,
 * and getInstance builds one lazily with an empty URL. reload clears the instance so the next
 * getInstance reads the file again.
 */
package wdf.crypt;

import com.ubidcs.jdf.util.base64.BASE64Decoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;

import wdf.control.FCTransactionServiceController;
import wdf.core.framework.FCConfiguration;
import wdf.util.StringUtils;

public class NeoCertification {

	public static LicenseVO	licenseVO = null;
	protected static NeoCertification instance = null;
	
	static Logger logger = Logger.getLogger(FCTransactionServiceController.class);
  
	/**
	 * Read once at class load from the server.realPath context parameter; the license file is
	 * PROJECT_HOME/license/license.
	 */
	private static final String PROJECT_HOME     = FCConfiguration.getConfiguration().getContextParam("server.realPath");
   
	private NeoCertification(String serverURL) throws LicenseInvalidException {
		String certificationOPath 				= 	null;
		String fileName							= 	null;
		
		Scanner sc 								= 	null;
		String keyText 							=   	null;
		String cipherText 						= 	null;
		
		try 
		{
			logger.info("PROJECT_HOME : "+PROJECT_HOME);
			logger.info("File.separatorChar : "+File.separatorChar);
			
			certificationOPath = PROJECT_HOME+File.separatorChar+"license"+File.separatorChar;
			fileName = "license";
			
			sc = new Scanner (new File(certificationOPath+""
					+ ""
					+ ""
					+ ""+fileName));
			
			// Only the last line survives the loop: characters 5 through 28 become the Base64 key
			// text and the rest the hex ciphertext. A line shorter than 29 characters throws an
			// unchecked StringIndexOutOfBoundsException.
			while (sc.hasNextLine()) {
				String line = sc.nextLine();
				keyText = line.substring(5,29);
				cipherText = line.substring(29);
			}
		} 
		catch (FileNotFoundException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		}
		finally 
		{
			if(sc!=null) sc.close();
		}

		BASE64Decoder decoder                   = new BASE64Decoder();
		String transformation                   = "DES/ECB/PKCS5Padding";
		try 
		{
			// The DES key is built from the Base64-decoded key text, and the ciphertext is parsed
			// from hex; with ECB and PKCS5 padding, a wrong key usually shows up as
			// BadPaddingException.
			Key key = NeoCrypt.generateKey("DES", StringUtils.toBytes(new String(decoder.decodeBuffer(keyText)), 16));
			
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypt = cipher.doFinal(StringUtils.toBytesFromHexString(cipherText));
			/*
			 * Authentication information
			 */
			licenseVO		= new LicenseVO(new String(decrypt));
			// The expiration field is read as midnight of that yyyyMMdd day in the Asia/Seoul
			// zone, so the license stops passing from that instant.
			DateFormat df2 = new SimpleDateFormat("yyyyMMdd");
			TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
			df2.setTimeZone(tz);
			Date date = df2.parse(licenseVO.getExpiration());
			Date localDate = new Date();

			licenseVO.setDateExpiration(date);
			
			NetworkInterface.getNetworkInterfaces();
			// Both checks must pass; licenseVO is already assigned and has its expiration date
			// set, so it keeps that data even when validation fails.
			if(localDate.before(date) && confirmHost(serverURL)) 
			{
				licenseVO.setPass(true);
			}
			else 
			{
				logger.info("License Invalid Exception!!!");
				throw new LicenseInvalidException();
			}
		} 
		catch (ParseException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (InvalidKeyException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (NumberFormatException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (InvalidKeySpecException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (IllegalArgumentException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		}
		catch (IOException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		}
		catch (NoSuchPaddingException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (IllegalBlockSizeException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
		catch (BadPaddingException e) 
		{
			logger.info(e);
			throw new LicenseInvalidException();
		} 
	}
	
	public static void reload() 
	{
		// Only clears instance; licenseVO keeps its last value until a new instance replaces it.
		instance = null;
	}

	/**
	 * @param serverURL
	 * @throws LicenseInvalidException
	 */
	public static void init(String serverURL) throws LicenseInvalidException 
	{
		instance = new NeoCertification(serverURL);
	}
	
	public static boolean confirmHost(String serverURL) throws SocketException
	{
		
		String serverHTTP = serverURL.replace("http://", "");
		String serverHTTPS = serverURL.replace("https://", "");
		
		if( serverHTTP.toString().equals(licenseVO.getHost()) || serverHTTPS.toString().equals(licenseVO.getHost()) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * @return
	 * @throws LicenseInvalidException
	 */
	protected static synchronized NeoCertification getInstance() throws LicenseInvalidException {
		// The synchronized modifier keeps concurrent getInstance calls from building two
		// instances, but init and reload assign instance without that lock.
		if (instance == null) {
			instance = new NeoCertification("");
		}
		return instance;
	}

}
