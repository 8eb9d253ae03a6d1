/*
 * Starts the application in Jetty and checks how *.do requests are dispatched. The tests cover the
 * sign-in page, a controller and its page, access logging after login, and the redirect for an
 * unknown path. They also cover the error page, a request without a User-Agent header, and the
 * reloading of edited mapping and message files. Each test makes its requests with its own Client,
 * so sign-in state does not carry from one test to the next.
 */
package wdf.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import wdf.TestServer;
import wdf.TestServer.Client;

/** The application starts in Jetty and dispatches *.do actions. */
public class DispatcherTest {

	/**
	 * Reads until read returns 0 or -1 (end of stream) and returns every byte received.
	 */
	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void startsAndServesTheSignInPage() throws Exception {
		Client client = new Client();
		assertTrue(client.get("index.do").contains("<h1>Sign in</h1>"));
		assertEquals(200, client.status);
		// The application's startup has set up the default Quartz scheduler under this name.
		assertEquals("WdfScheduler", org.quartz.impl.StdSchedulerFactory.getDefaultScheduler().getSchedulerName());
	}

	@Test
	public void dispatchesToTheControllerThenItsPageAndLogs() throws Exception {
		Client client = new Client();
		assertEquals("hello world", client.get("test/hello.do?name=world").trim());
		assertEquals("plain null", client.get("test/plain.do"));
		client.post("login.do", "userid=admin&password=admin1234");
		assertEquals("hello again", client.get("test/hello.do?name=again").trim());
		// The count is made after the signed-in request, and it matches on userid admin and the
		// page's log comment.
		assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM access_log WHERE action = 'hello' AND userid = 'admin' AND log_comment = 'hello page'"));
	}

	@Test
	public void unknownPathRedirects() throws Exception {
		Client client = new Client();
		client.get("nosuch.do");
		assertEquals(302, client.status);
		// The redirect carries error=nourl, and isXBinding is written as the string "null".
		assertTrue(client.location, client.location.endsWith("/index.do?error=nourl&isXBinding=null"));
	}

	@Test
	public void failingActionShowsTheErrorPage() throws Exception {
		String page = new Client().get("test/fail.do");
		assertTrue(page, page.contains("wdf.util.FCException: action failed"));
	}

	@Test
	public void requestWithoutUserAgentIsNotDispatched() throws Exception {
		TestServer.base();
		// A raw socket is used so the request can be sent with no User-Agent header, which an HTTP
		// client library would add.
		try (java.net.Socket socket = new java.net.Socket("localhost", new java.net.URL(TestServer.base()).getPort())) {
			socket.getOutputStream().write("GET /test/plain.do HTTP/1.0\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			String response = new String(readAll(socket.getInputStream()), StandardCharsets.UTF_8);
			assertTrue(response, response.startsWith("HTTP/1.1 200"));
			// The status is 200, but the response ends right after the header block, so the action
			// wrote no body.
			assertTrue(response, response.endsWith("\r\n\r\n"));
		}
	}

	@Test
	public void editedMappingAndMessageFilesReload() throws Exception {
		// After the mapping path is renamed to secret2, the new path redirects to the login error,
		// which shows the edited mapping was loaded.
		TestServer.withEditedFile("WEB-INF/control/test.xml", xml -> xml.replace("Path=\"secret\"", "Path=\"secret2\""), () -> {
			Client client = new Client();
			client.get("test/secret2.do");
			assertTrue(client.location, client.location.contains("error=login"));
			return null;
		});
		// The message file is replaced with a single entry, and the lookup returns the new text.
		TestServer.withEditedFile("WEB-INF/message/message.properties", text -> "MESSAGE.90001=reloaded\n",
				() -> { assertEquals("reloaded", wdf.util.FCUtilities.getMessage("MESSAGE.90001")); return null; });
	}
}
