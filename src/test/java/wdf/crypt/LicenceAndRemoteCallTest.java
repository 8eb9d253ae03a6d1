/*
 * Tests three separate paths. The licence check refuses each bad licence file it is given. Remote
 * service calls go through FCSocket to the test server named by the SERVER_BASE global. A JNDI
 * initial context is built from settings. The broker test changes SERVER_BASE and the FCSocket
 * error display and sets both back in finally blocks, so later tests see the normal settings.
 */
package wdf.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import wdf.TestServer;
import wdf.dataobject.BUError;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCSocket;
import wdf.util.FCUtilities;
import wdf.util.FCWeblogicJndiUtilities;

/** The licence check refuses, remote object calls through the broker, JNDI context from settings. */
public class LicenceAndRemoteCallTest {

	/**
	 * Writes the licence file, or deletes it when null, and passes only if init throws
	 * LicenseInvalidException.
	 */
	static void refused(String licence) throws Exception {
		Path file = TestServer.webappDir().resolve("WEB-INF/license/license");
		Files.createDirectories(file.getParent());
		if (licence == null) {
			Files.deleteIfExists(file);
		} else {
			Files.write(file, licence.getBytes(StandardCharsets.UTF_8));
		}
		try {
			NeoCertification.init("http://localhost:8080");
			fail("licence accepted");
		} catch (LicenseInvalidException expected) {
			// refused
		}
	}

	@Test
	public void licenceCheckRefusesMissingMalformedAndUndecryptableFiles() throws Exception {
		refused(null);
		refused("");
		refused("XXXXX!!!!not base64 at all!!!!0011223344556677");
		// This case uses a valid Base64 section, so the refusal must come from a step after the
		// Base64 decoding.
		String key = Base64.getEncoder().encodeToString("0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
		refused("XXXXX" + key + "00112233445566778899aabbccddeeff");
	}

	@Test
	public void remoteCallsThroughTheBroker() throws Exception {
		FCUtilities.setGlobal("SERVER_BASE", TestServer.base());
		// insert returns its argument, and the count that follows shows the row was committed, not
		// only inserted.
		assertEquals("R1", new FCSocket("Probe_ServiceImpl", "insert").execute("R1"));
		assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM common_code WHERE code = 'R1'"));
		// While errors are shown, a failing call returns null to the caller.
		assertNull(new FCSocket("Probe_ServiceImpl", "insertThenFail").execute("R2"));
		FCSocket.setShowErrors(false);
		try {
			// With error display off, the call returns the BUError instead, carrying the -20100
			// thrown by the probe service.
			assertEquals(-20100, ((BUError) new FCSocket("Probe_ServiceImpl", "insertThenFail").execute("R3")).getErrornumber());
		} finally {
			FCSocket.setShowErrors(true);
		}

		final List<Object> events = new CopyOnWriteArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		java.util.Vector<Object> params = new java.util.Vector<Object>();
		params.add("Y");
		// The callback receives one event per result and null at the end; the null counts down the
		// latch so the wait below can finish.
		new FCSocket("irudamro.common.service.impl.BUCommonCode_ServiceImpl", "getDetailCode").executeAsynch("UNIT", params, event -> {
			if (event == null) {
				done.countDown();
			} else {
				events.add(event.getSource());
			}
		});
		// Fails the test if the asynchronous call has not ended within 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		BUObjectCache codes = (BUObjectCache) events.get(0);
		assertEquals("Box", ((BUObject) codes.get(1)).get("name"));

		int closedPort;
		// Port 0 lets the system pick a free port; the socket closes on leaving the try, so
		// nothing listens on that port afterwards.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			closedPort = closed.getLocalPort();
		}
		FCUtilities.setGlobal("SERVER_BASE", "http://localhost:" + closedPort + "/");
		try {
			// When nothing is listening, the call returns null rather than throwing.
			assertNull(new FCSocket("Probe_ServiceImpl", "insert").execute("R4"));
		} finally {
			FCUtilities.setGlobal("SERVER_BASE", TestServer.base());
		}
	}

	@Test
	public void jndiContextFromSettings() throws Exception {
		TestServer.inWebapp(() -> {
			// Without a user, the context still resolves the webapp's java:comp/env DataSource.
			InitialContext anonymous = new FCWeblogicJndiUtilities().getInitialContext(null, null);
			assertTrue(anonymous.lookup("java:comp/env/jdbc/wdf") instanceof DataSource);
			InitialContext signed = new FCWeblogicJndiUtilities().getInitialContext("admin", null);
			assertEquals("org.eclipse.jetty.jndi.InitialContextFactory", signed.getEnvironment().get(Context.INITIAL_CONTEXT_FACTORY));
			assertEquals("admin", signed.getEnvironment().get(Context.SECURITY_PRINCIPAL));
			// A null password is stored as an empty string in the environment.
			assertEquals("", signed.getEnvironment().get(Context.SECURITY_CREDENTIALS));
			return null;
		});
	}
}
