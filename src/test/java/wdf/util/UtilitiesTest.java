package wdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The general utilities. */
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
	public void datesConvertAndParse() throws Exception {
		assertEquals(String.valueOf(FCUtilities.toDate("202612171030").getTime() + 43200000), FCUtilities.toDateTimeLongFormat("202612171030"));
		java.util.Calendar born = java.util.Calendar.getInstance();
		born.set(1965, 5, 1);
		born.setTime(FCUtilities.parseDate(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(born.getTime())));
		assertEquals(1965, born.get(java.util.Calendar.YEAR));
		assertNull(FCUtilities.SQLDateToString("2026-12-17", "yyyyMMdd"));
	}

	@Test
	public void textStatusesSortAndMoves() throws Exception {
		assertEquals("select `x` `", FCUtilities.replaceSpecialStr("select 'x' --"));
		assertEquals("\\u000a\\u0100", FCUtilities.encode("\n\u0100"));
		wdf.dataobject.BUObject<String, String> status = new wdf.dataobject.BUObject<String, String>();
		status.put("Ostatus", "1");
		status.put("Osubstatus", "2");
		status.put("Ostatusname", "Open");
		wdf.dataobject.BUObjectCache<Object> statuses = new wdf.dataobject.BUObjectCache<Object>();
		statuses.add(status);
		FCUtilities.loadStatuses(statuses);
		assertEquals("Open", FCUtilities.findStatus("1", "2"));
		wdf.dataobject.BUObjectCache<String> words = new wdf.dataobject.BUObjectCache<String>();
		words.addAll(Arrays.asList("b", "a"));
		FCUtilities.mergeSort(words, null, 0, 1, true);
		assertEquals("[a, b]", words.toString());
		java.io.File from = java.io.File.createTempFile("move", ".txt");
		java.io.File busy = java.nio.file.Files.createTempDirectory("busy").toFile();
		java.io.File.createTempFile("inside", ".txt", busy);
		assertFalse(FCUtilities.moveFile(from.getPath(), busy.getPath()));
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
