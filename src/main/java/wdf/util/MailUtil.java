/*
 * Sends one SMTP message to a single recipient, as plain text or HTML, optionally with file
 * attachments. Server, port, account and SSL/TLS switches are read once from IrudaContext when the
 * class loads. The public entry points differ in the HTML flag and in whether they set the
 * per-thread flag that shortens attachment names, and all of them end in sendEmailWithAttachments.
 * That method builds a new authenticated Session, the MIME message and its parts, then hands the
 * message to Transport.send.
 */
package wdf.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailUtil 
{

	/**
	 * Used both in the text/html content types and for encoding attachment names in encode.
	 */
	private static final String _charSet = "EUC-KR";
	private static final boolean _isDebug = false;

	private static final String _host= IrudaContext.getProperty("mail.smtp.host");
	private static final String _port= IrudaContext.getProperty("mail.smtp.port");
	private static final String _fromAddress = IrudaContext.getProperty("mail.smtp.user.id");
	private static final String _fromPassword = IrudaContext.getProperty("mail.smtp.user.pw");
	/**
	 * A missing property defaults to "false", so SSL and STARTTLS stay off unless configured.
	 */
	private static final boolean _isSsl = Boolean.valueOf(IrudaContext.getProperty("mail.smtp.ssl", "false"));
	private static final boolean _isTls = Boolean.valueOf(IrudaContext.getProperty("mail.smtp.tls", "false"));

    /**
     * This flag is kept per thread and stays set after a call. It is read only while attachments
     * are being named.
     */
    private static final ThreadLocal<Boolean> cutFileNameTimestamp = new ThreadLocal<Boolean>();

	/**
	 * No attachments are passed, so the per-thread name flag is never read on this path.
	 */
	public static void sendMail(String to, String subject, String content) throws Exception 
	{
		sendEmailWithAttachments(to, subject, content, null, false);	
	}

	public static void sendMail(String to, String subject, String content, String[] attachFiles, boolean cutFileNameTimestamp) throws Exception
	{
        MailUtil.cutFileNameTimestamp.set(cutFileNameTimestamp);
		sendEmailWithAttachments(to, subject, content, attachFiles, false);	
	}

	public static void sendMailHtml(String to, String subject, String content, String[] attachFiles, boolean cutFileNameTimestamp) throws Exception
	{
        MailUtil.cutFileNameTimestamp.set(cutFileNameTimestamp);
		sendEmailWithAttachments(to, subject, content, attachFiles, true);	
	}	

	public static void sendMailHtml(String to, String subject, String content) throws Exception
	{
		sendEmailWithAttachments(to, subject, content, null, true);		
	}

	private static void sendEmailWithAttachments(String toAddress, String subject, String content, String[] attachFiles, boolean isHtml) throws Exception
	{
		// sets SMTP server properties
		Properties properties = new Properties();

		properties.put("mail.smtp.host", _host);
		properties.put("mail.smtp.port", _port);
		
		// Authentication is always requested; the Authenticator below answers with the configured
		// account and password.
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.debug", _isDebug);

		if (_isTls) {
			properties.put("mail.smtp.starttls.enable","true");
		}
		if(_isSsl) {
			// SSL mode opens an SSL socket directly on the configured port, and with fallback set
			// to false it does not retry over a plain socket.
			properties.put("mail.transport.protocol", "smtps");
			properties.put("mail.smtp.ssl.enable", "true");						
			properties.put("mail.smtp.socketFactory.port", _port);
			properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.put("mail.smtp.socketFactory.fallback", "false");
		}
		properties.put("mail.user", _fromAddress);
		properties.put("mail.password", _fromPassword);										
		
		// creates a new session with an authenticator
		Authenticator auth = new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(_fromAddress, _fromPassword);										
			}
		};

		// getInstance builds a fresh Session for every message instead of sharing a default one.
		Session session = Session.getInstance(properties, auth);
		
		session.setDebug(_isDebug);
		
		// creates a new e-mail message
		Message msg = new MimeMessage(session);
		
		msg.setFrom(new InternetAddress(_fromAddress));
		// Exactly one TO recipient is set; an address string that InternetAddress rejects throws
		// before anything is sent.
		InternetAddress[] toAddresses = { new InternetAddress(toAddress) };
		msg.setRecipients(Message.RecipientType.TO, toAddresses);
		msg.setSubject(subject);
		msg.setSentDate(new Date());

		/*******************************/
		// 첨부 파일이 있을 경우
		/*******************************/
		if (attachFiles != null && attachFiles.length>0) {
			// creates message part
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// The body becomes the first part of the multipart, ahead of every attachment.
			if (isHtml) {
				messageBodyPart.setContent(content, "text/html; charset="+_charSet);
			} else {
				messageBodyPart.setText(content);
			}

			// creates multi-part
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);

			MimeBodyPart mimebodypart = null;
			File file = null;

			// adds attachments
			for (String filePath : attachFiles ) {
				mimebodypart = new MimeBodyPart();
				FileDataSource filedatasource = new FileDataSource(filePath);
				mimebodypart.setDataHandler(new DataHandler(filedatasource));
				file = new File(filePath);
				String fileName = file.getName();

				//파일명에 날짜시간을 제거
				if(isCutFileNameTimestamp() && fileName.lastIndexOf("_") >= 0){
					// Drops everything from the last "_" up to the extension, so "report_123.pdf"
					// becomes "report.pdf". A name without "_" is kept.
					fileName = fileName.substring(0, fileName.lastIndexOf("_")) + "." + fileName.substring(fileName.lastIndexOf(".")+1);
				}
				// encode turns the name into a Base64 encoded-word in EUC-KR, so names with
				// non-ASCII characters can be carried in the header.
				mimebodypart.setFileName(encode(fileName));
				multipart.addBodyPart(mimebodypart);
			}

			// sets the multi-part as e-mail's content
			msg.setContent(multipart);

		} else {
			/*******************************/
			// 첨부 파일이 없을 경우
			/*******************************/
			
			msg.addHeader("Content-type", "text/HTML; charset="+_charSet);

			// Without attachments the content goes straight onto the message: HTML with an
			// explicit charset, or plain text through setText.
			if (isHtml) {
				msg.setContent(content, "text/html; charset="+_charSet);
			} else {
				msg.setText(content);
			}
		}
		// sends the e-mail
		Transport.send(msg);
	}

	protected static String encode(String src) throws UnsupportedEncodingException 
	{
	  	// "B" selects the Base64 encoded-word form; a charset the JVM does not support raises
	  	// UnsupportedEncodingException.
	  	return MimeUtility.encodeText(src, _charSet, "B");
	}

    /**
     * 첨부파일의 파일명에서 "_타임스탬프"제거 여부
     * @return  true:제거, false: 파일명 그대로
     */
    private static boolean isCutFileNameTimestamp() {
        // A thread that never set the flag gets null, which counts as false, so attachment names
        // are kept whole.
        return Boolean.TRUE.equals(cutFileNameTimestamp.get());
    }


}
