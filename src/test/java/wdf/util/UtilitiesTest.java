package wdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** J29: the general utilities. */
public class UtilitiesTest {

	@Test
	public void queueIsFirstInFirstOutAndManagerIsOne() {
		FCQueue queue = new FCQueue();
		queue.enqueue("a");
		queue.enqueue("b");
		assertEquals("a", queue.dequeue());
		assertEquals("b", queue.dequeue());
		assertNull(queue.dequeue());
		assertTrue(FCQueueManager.getQueueManager() == FCSingletonRegistry.REGISTRY.getInstance("wdf.util.FCQueueManager"));
	}

	@Test
	public void wrapperPadsShortDataAndObjectsRoundTrip() throws Exception {
		wdf.TestServer.base(); // MinWriteSize 1024 from web.xml
		byte[] small = FCUtilities.objectToByteArray("text");
		Object wrapped = FCWrapperObject.wrapThis(small);
		assertTrue(wrapped instanceof FCWrapperObject);
		assertEquals("text", FCUtilities.byteArrayToObject((byte[]) ((FCWrapperObject) wrapped).getObject()));
		byte[] large = new byte[2048];
		assertTrue(FCWrapperObject.wrapThis(large) == large);
	}

	@Test
	public void stringHelpers() throws Exception {
		assertEquals("aXXb", FCStringUtilities.replaceText("aXb", "X", "XX"));
		assertEquals("a foo b ", FCStringUtilities.replaceTokens("a [#X foo] b [#Y bar]", Arrays.asList("X")));
		assertEquals("a-b-c", StringUtils.replace("a.b.c", ".", "-"));
		assertTrue(StringUtils.checkNullData(new String[] { "x", "" }));
		assertFalse(StringUtils.checkNullData(new String[] { "x", "y" }));
		assertEquals("3", StringUtils.dayBranch("09"));
		assertEquals(7, StringUtils.toInt("x", "7"));
		assertEquals("한글", StringUtils.getMultipartParamValue(new String("한글".getBytes("UTF-8"), "ISO-8859-1")));
		assertEquals("c5d4be1992d50d3b41f9a21292fc67a28a1486fc64a0517d37f9af847e0732de", Sha256Cipher.encrypt("k", "v"));
	}

	@Test
	public void exceptionCarriesItsNumber() {
		assertEquals(-20005, new FCException("x").getErrorNumber());
		assertEquals(-20083, new FCException("x", -20083).getErrorNumber());
		assertTrue(new FCException("boom").getStackTraceMsg().contains("boom"));
	}

	@Test
	public void navigationStepsFollowConditionsAndWrap() {
		wdf.jsp.NavigationControl wizard = new wdf.jsp.NavigationControl();
		wizard.setNames(new String[] { "basic", "items", "vendors" });
		wizard.setURLS(new String[] { "/b.do", "/i.do", "/v.do" });
		wizard.setConditions(new Boolean[] { true, false, true });
		assertEquals(2, wizard.getNumberOfSteps());
		wizard.setCurrStep("vendors");
		assertEquals("/v.do", wizard.getCurrentURL());
		wizard.incrementCurrStep();
		assertEquals("/b.do", wizard.getCurrentURL());
		assertTrue(wizard.isStepVisited(0));
	}

	@Test
	public void resourceMakesConfiguredClassesAndFallsBack() {
		assertTrue(FCResource.getNewInstance("format.default", "java.lang.Object") instanceof wdf.text.SimpleFormat);
		assertTrue(FCResource.getNewInstance("no.such.key", "java.util.ArrayList") instanceof java.util.ArrayList);
		assertEquals("ERROR.1", FCResource.getString("ERROR.1"));
	}
}
