/*
 * Calls services through FCTransactionServiceController.processNonRequest inside the webapp's
 * class loader and checks the database afterwards. Success returns the service's value and commits
 * the row. Failures return a BUError whose number identifies the cause, and a row inserted before
 * the failure is rolled back. Class overrides registered with FCClassBroker redirect class names
 * to another class, and controllers read common codes through the same setup.
 */
package wdf.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import wdf.TestServer;
import wdf.core.factory.FCClassBroker;
import wdf.dataobject.BUError;

/** A service called inside a transaction, as controllers call it. */
public class ServiceCallTest {

	static Object call(final String className, final String method, final Object... args) throws Exception {
		// The call runs in the webapp's class loader so that the transaction's java:comp/env
		// lookups resolve, as they would on a request thread.
		return TestServer.inWebapp(() -> new FCTransactionServiceController().processNonRequest(className, method, args));
	}

	@Test
	public void successCommitsAndShortNamesResolve() throws Exception {
		// Probe_ServiceImpl is given without a package and still reaches
		// wdf.service.implementation.Probe_ServiceImpl.
		assertEquals("P1", call("Probe_ServiceImpl", "insert", "P1"));
		assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM common_code WHERE cd_no = 'TEST' AND code = 'P1'"));
	}

	@Test
	public void failureRollsBackWithItsErrorNumber() throws Exception {
		Object result = call("wdf.service.implementation.Probe_ServiceImpl", "insertThenFail", "P2");
		assertEquals(-20100, ((BUError) result).getErrornumber());
		assertEquals("0", TestServer.queryValue("SELECT COUNT(*) FROM common_code WHERE code = 'P2'"));
		// An unknown method and a lost connection both give -20005, and an unknown class gives
		// -22041; P4 is not committed.
		assertEquals(-20005, ((BUError) call("Probe_ServiceImpl", "noSuchMethod")).getErrornumber());
		assertEquals(-22041, ((BUError) call("wdf.NoSuchClass", "x")).getErrornumber());
		assertEquals(-20005, ((BUError) call("Probe_ServiceImpl", "insertThenLoseConnection", "P4")).getErrornumber());
		assertEquals("0", TestServer.queryValue("SELECT COUNT(*) FROM common_code WHERE code = 'P4'"));
	}

	@Test
	public void overridesReplaceAClass() throws Exception {
		Map<String, String> overrides = new HashMap<String, String>();
		overrides.put("wdf.service.implementation.Missing_ServiceImpl", "wdf.service.implementation.Probe_ServiceImpl");
		overrides.put("testapp.Missing", "wdf.service.implementation.Probe_ServiceImpl");
		// The overrides map two class names that do not exist to Probe_ServiceImpl, so both calls
		// below run Probe's insert.
		new FCClassBroker().setup(overrides);
		assertEquals("P3", call("Missing_ServiceImpl", "insert", "P3"));
		assertEquals("P5", call("testapp.Missing", "insert", "P5"));
	}

	@Test
	public void frameworkClassesLoadBeforeAnyService() throws Exception {
		assertTrue(FCClassBroker.findClass("wdf.service.common.FCBudgetCheck") != null);
		// The empty list is passed as the single argument, and the second element of the returned
		// array is expected to be null.
		assertNull(((String[]) call("wdf.service.common.FCBudgetCheck", "budgetOverCheck", new java.util.ArrayList<Object>()))[1]);
	}

	@Test
	public void commonCodesForControllers() throws Exception {
		TestServer.Client client = new TestServer.Client();
		client.post("login.do", "userid=buyer&password=user1234");
		assertEquals("2 [Each, Box]", client.get("test/codes.do"));
	}
}
