package wdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import wdf.TestServer.Client;

/** Mail with and without attachments, and the dispatcher's error mail, through a local SMTP server. */
public class MailUtilTest {

	private GreenMail smtp;

	@Before
	public void startSmtp() {
		smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Registers the noreply account so SMTP logins as that address are accepted.
		smtp.setUser("noreply@localhost", "noreply@localhost", "secret");
		smtp.start();
	}

	@After
	public void stopSmtp() {
		smtp.stop();
	}

	@Test
	public void mailWithAttachmentsCutsTimestamps() throws Exception {
		File dir = Files.createDirectories(new File("target/mail").toPath()).toFile();
		File report = new File(dir, "report_20261217.txt");
		File photo = new File(dir, "photo_0930.txt");
		Files.write(report.toPath(), "report".getBytes());
		Files.write(photo.toPath(), "photo".getBytes());
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "notes".getBytes());
		// The trailing underscore part before the extension is expected to be cut from each
		// attachment name: report_20261217.txt becomes report.txt and photo_0930.txt becomes
		// photo.txt, while notes.txt stays as it is.
		MailUtil.sendMail("buyer@localhost", "Monthly report", "See attached.", new String[] { report.getPath(), photo.getPath(), notes.getPath() }, true);
		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals("Monthly report", message.getSubject());
		Multipart parts = (Multipart) message.getContent();
		assertEquals("See attached.", parts.getBodyPart(0).getContent());
		// Attachment names may arrive MIME-encoded, so they are decoded before comparing.
		assertEquals("report.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
		assertEquals("photo.txt", MimeUtility.decodeText(parts.getBodyPart(2).getFileName()));
		assertEquals("notes.txt", MimeUtility.decodeText(parts.getBodyPart(3).getFileName()));
	}

	@Test
	public void failingActionSendsErrorMailWhenEnabled() throws Exception {
		// Error mail is switched on for this one request through IrudaContext's static private
		// properties. The finally block switches it off again, so other tests send no error mail.
		Field field = IrudaContext.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties settings = (Properties) field.get(null);
		settings.setProperty("irudacom.email.send", "true");
		try {
			new Client().get("test/fail.do");
		} finally {
			settings.setProperty("irudacom.email.send", "false");
		}
		// Waits up to 5000 ms because delivery may not be finished when the request returns.
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
		// The action's failure is expected to arrive wrapped by reflection, so the subject ends
		// with InvocationTargetException.
		assertTrue(message.getSubject(), message.getSubject().endsWith("java.lang.reflect.InvocationTargetException"));
		assertTrue(message.getContentType().startsWith("text/html"));
	}
}
