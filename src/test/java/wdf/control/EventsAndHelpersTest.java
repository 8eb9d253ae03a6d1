/*
 * Tests the event listener, one-time scheduled jobs and the controller's request helpers over
 * HTTP. listen() posts a long-poll request on a pool thread, so a test can publish an event while
 * that request is waiting.
 */
package wdf.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import testapp.RecordingJob;
import wdf.TestServer.Client;

/** Events through the listener, one-time jobs and the controller's request helpers. */
public class EventsAndHelpersTest {

	static CompletableFuture<String> listen(String subject) {
		// The checked exception is wrapped because a supplier may not throw one; waiting on the
		// future then fails with the cause.
		return CompletableFuture.supplyAsync(() -> {
			try {
				return new Client().post("listener", "subject=" + subject);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void publishedEventWakesTheListener() throws Exception {
		CompletableFuture<String> waiting = listen("room1");
		// The pause lets the listener request reach the server and wait before the event is
		// published.
		Thread.sleep(1500);
		new Client().get("wakeUpThread.do?subject=room1&event=sendmsg&msg=" + java.net.URLEncoder.encode("hi \"all\"", "UTF-8"));
		// The message is JSON-escaped in the answer, so hi "all" arrives as hi \"all\".
		assertEquals("{\"userevents\" : [ { \"event\" : \"sendmsg\", \"message\" : \"hi \\\"all\\\"\" } ]}", waiting.get(5, TimeUnit.SECONDS));

		CompletableFuture<String> bid = listen("room2");
		Thread.sleep(1500);
		new Client().get("wakeUpThread.do?subject=room2&event=BID");
		assertEquals("{\"userevents\" : [ { \"event\" : \"BID\", \"message\" : \"입찰이 등록되었습니다.\" } ]}", bid.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void listenerWithoutEventAnswersNoEvent() throws Exception {
		// With no event the request answers "no event" on its own, and the check below shows that
		// no queue entry is left behind for the subject.
		assertEquals("no event", listen("quiet").get(15, TimeUnit.SECONDS));
		assertTrue(wdf.util.FCQueueManager.getQueueManager().getListenerQueue("quiet").isEmpty());
	}

	@Test
	public void oneTimeJobRunsWithItsParameters() throws Exception {
		new Client().get("test/schedule.do?job=job1&orderNo=A-17");
		Map run = RecordingJob.RUNS.poll(10, TimeUnit.SECONDS);
		assertEquals("A-17", run.get("orderNo"));
	}

	@Test
	public void requestAndSessionHelpers() throws Exception {
		Client client = new Client();
		client.post("login.do", "userid=buyer&password=user1234");
		client.get("test/grant.do");
		// The container decodes q=a%252Bb once to a%2Bb and the helper decodes it again to a+b;
		// multi=x%2By becomes x+y and then x y. The MSIE 8 agent gives "msie WinNt", and
		// xBindingId=grid1 with getIsCookie("25") sets the grid1=25 cookie.
		byte[] body = client.call("GET", "test/helpers.do?q=a%252Bb&pct=50%25&multi=x%2By&multi=z&xBindingId=grid1", null, null,
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		String[] parts = new String(body, StandardCharsets.UTF_8).split("\\|");
		assertEquals("a+b", parts[0]);
		assertEquals("[x y, z]", parts[1]);
		assertEquals("truefalseBuyer role", parts[2]);
		assertEquals("trueOrderingtrueOrders", parts[3]);
		assertEquals("falsefalsetrue2", parts[4]);
		assertEquals("msie WinNt", parts[5]);
		assertEquals("falsetrue", parts[6]);
		assertTrue(client.headers.get("Set-Cookie").toString().contains("grid1=25"));
		assertEquals("true", parts[7]);
		assertEquals("2024-02-29 1900-02-28 2026-04-30", parts[8]);
		assertEquals("입찰이 등록되었습니다.", parts[9]);
		assertEquals("아이디 또는 비밀번호가 틀렸습니다.", parts[10]);
		assertEquals("/js/ /test/helpers.do", parts[11]);
	}
}
