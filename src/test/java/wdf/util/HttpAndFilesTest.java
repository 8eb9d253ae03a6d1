/*
 * Runs the project's HTTP clients, multipart upload, file helpers, paging and session handling
 * against the shared test server, checking the text each call returns. The echo endpoint is
 * expected to answer with four bar-separated fields: method, content type, body and the orderNo
 * parameter. The upload helper builds a multipart body by hand and sends it with the TestServer
 * client. The upload test then splits that client's answer on bars to check the error flag,
 * message, form fields and saved file. The session test depends on the order of its requests.
 */
package wdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import wdf.TestServer;
import wdf.TestServer.Client;

/** HTTP clients, file upload, file helpers, paging and session tables. */
public class HttpAndFilesTest {

	@Test
	public void httpClientsReachTheApplication() throws Exception {
		String base = TestServer.base();
		// With no body the expected answer is a GET with null content type, empty body and no
		// orderNo, as in "GET|null||null".
		assertEquals("GET|null||null", FCURL.doPostURL(base + "test/echo.do"));
		assertEquals("GET|null||null", FCURL.doPost(base + "test/echo.do"));
		assertEquals("POST|text/xml|<a>1</a>|null", FCURL.postXML(base + "test/echo.do", "<a>1</a>"));
		assertEquals("GET|null||null", AsyncHttp.doGet(base + "test/echo.do"));
		assertEquals("POST|text/plain|hi|null", AsyncHttp.doPost(base + "test/echo.do", "hi".getBytes(), "text/plain", 5000));
		MimeMultipart mime = new MimeMultipart();
		MimeBodyPart part = new MimeBodyPart();
		part.setText("part");
		mime.addBodyPart(part);
		// Only the prefix is compared because JavaMail adds a generated boundary parameter after
		// multipart/mixed.
		assertTrue(AsyncHttp.doPostMime(base + "test/echo.do", mime, 5000).startsWith("POST|multipart/mixed"));

		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("orderNo", "A-9");
		// A relative path with a parameter table is expected to become a POST, with the table's
		// orderNo A-9 appearing in the fourth field.
		assertEquals("POST|application/octet-stream||A-9", FCURL.doPost("/test/echo.do", table));
		// A missing page is expected to come back as text starting "Couldn't read response" rather
		// than as an exception.
		assertTrue(FCURL.doPost(base + "nothing/here.jsp").startsWith("Couldn't read response"));
		assertEquals("GET|null||null", FCURL.doPost("test/echo.do", "builder", "a=1&b=2", "site"));
	}

	@Test
	public void slowAnswerTimesOut() throws Exception {
		try {
			// The 500 ms limit must be shorter than slow.do takes; AsyncHttp is expected to report
			// the timeout as a ConnectException with the message below.
			AsyncHttp.doGet(TestServer.base() + "test/slow.do", 500);
			fail("no timeout");
		} catch (ConnectException expected) {
			assertEquals("HttpURLConnection timed out", expected.getMessage());
		}
	}

	/**
	 * Returns the server's answer as UTF-8 text: a "title" field followed by a file part of size
	 * bytes, all 'x'.
	 */
	static String upload(String fileName, int size) throws Exception {
		String boundary = "----wdfboundary";
		byte[] content = new byte[size];
		Arrays.fill(content, (byte) 'x');
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + "견적서\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n";
		// The leading CRLF belongs to the closing delimiter, so the saved file holds exactly size
		// bytes, which the length check below relies on.
		String tail = "\r\n--" + boundary + "--\r\n";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write(head.getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(tail.getBytes(StandardCharsets.UTF_8));
		return new String(new Client().call("POST", "test/upload.do", "multipart/form-data; boundary=" + boundary,
				body.toByteArray(), "Mozilla/5.0"), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadSavesFilesAndRefusesTooLarge() throws Exception {
		// The answer's bar fields are the error flag, the message, the form fields and the saved
		// paths. The Windows-style name should be reduced to quote plus digits, keeping .txt.
		String[] ok = upload("C:\\docs\\quote.txt", 100).split("\\|");
		assertEquals("false", ok[0]);
		assertEquals("{title=견적서}", ok[2]);
		// Strips the list brackets, e.g. "[.../quote_123.txt]" gives the path alone. This only
		// works while exactly one file is saved.
		String saved = ok[3].substring(1, ok[3].length() - 1);
		assertTrue(saved, new File(saved).getName().matches("quote_\\d+\\.txt"));
		assertEquals(TestServer.webappDir().resolve("WEB-INF/upload/uploadDir").toAbsolutePath().toString(), new File(saved).getParent());
		assertEquals(100, new File(saved).length());

		// 1024 * 1024 + 10 = 1048586 bytes, 10 over 1 MB, so the error flag is true and the
		// message gives the 1MB maximum.
		String[] large = upload("big.txt", 1024 * 1024 + 10).split("\\|");
		assertEquals("true", large[0]);
		assertEquals("첨부 가능한 파일의 최대 용량은1MB 입니다.", large[1]);
		// A name with no extension gets the general upload-error message instead.
		assertEquals("파일 업로드중 오류가 발생 하였습니다.", upload("noextension", 10).split("\\|")[1]);
	}

	@Test
	public void fileHelpersAndKpiFiles() throws Exception {
		// The return value is unused; the call is made so the shared test server exists before
		// upload paths are resolved.
		TestServer.base();
		String imageDir = FileUtils.getUploadPath("image");
		assertTrue(imageDir, imageDir.endsWith("WEB-INF/upload/image/"));
		File png = new File(imageDir, "logo.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		File notImage = new File(imageDir, "fake.png");
		Files.write(notImage.toPath(), "not an image".getBytes());
		// Only the name logo.png of "/any/logo.png" should count, joined to the image folder where
		// the real PNG was written.
		assertTrue(FileUtils.isImageFile(FileUtils.getUploadFilePath("image", "/any/logo.png")));
		assertFalse(FileUtils.isImageFile(notImage.getPath()));
		assertFalse(FileUtils.isImageFile(imageDir + "missing.png"));
		// Content that is not an image falls back to the fixed "/images/noImgae_263.gif" path.
		assertEquals("/images/noImgae_263.gif", FileUtils.getBigImage(null, notImage.getPath()));
		assertEquals("png", FileUtils.getExtension("a/b/logo.png"));
		// The last dot lies in a folder name, not the last segment, so there is no extension.
		assertEquals("", FileUtils.getExtension("a/b.txt/c"));
		assertTrue(FileUtils.isExtension("logo.PNG", Arrays.asList("PNG", "jpg")));
		// "not an image" is 12 bytes, and 12 / 3 = 4.
		assertEquals(4, FileUtils.readFileToByteArray(notImage).length / 3);

		KpiFileDataHandler kpi = new KpiFileDataHandler();
		String file = new File(imageDir, "kpi.txt").getPath();
		kpi.FileMake(file, new Vector<String>(Arrays.asList("sales,100", "cost,40")));
		assertEquals(Arrays.asList("sales,100", "cost,40"), kpi.FileRead(file));
		// A missing file is expected to give an empty list, not an exception.
		assertTrue(kpi.FileRead(imageDir + "missing.txt").isEmpty());
	}

	@Test
	public void pagingFromTheRequest() throws Exception {
		// The paging link keeps the other query parameters and ends with "page_idx=" so a page
		// number can be appended.
		assertEquals("6 10 60 10 /test/paging.do?sort=name&&page_idx=", new Client().get("test/paging.do?sort=name&page_idx=7"));
		assertEquals("1 5 0 10 /test/paging.do?page_idx=", new Client().get("test/paging.do"));
	}

	@Test
	public void sessionTablesStoreLoadAndCopy() throws Exception {
		// Each request uses a fresh Client, yet later answers reflect values stored by earlier
		// ones, so the steps must run in this order.
		Client first = new Client();
		assertEquals("apples null true", first.get("test/sessions.do?keep=apples"));
		assertEquals("apples kept true", new Client().get("test/sessions.do"));
		assertEquals("apples null true", new Client().get("test/sessions.do?clobber=true"));
		assertEquals("apples kept false", new Client().get("test/sessions.do?remove=true"));
		assertEquals("null kept false", new Client().get("test/sessions.do"));
		assertEquals("null kept false", new Client().get("test/sessions.do?clobber=true"));
	}
}
