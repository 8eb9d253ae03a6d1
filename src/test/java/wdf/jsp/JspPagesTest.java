/*
 * Renders the test JSPs through Jetty and checks the values that the JSP base-class helpers put
 * into the pages. page first requests a stage action with the scenario's query string, then
 * requests the JSP with the same Client and splits the trimmed body on "|". Each assertion then
 * reads one field by its position in that split.
 */
package wdf.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wdf.TestServer;
import wdf.TestServer.Client;

/** JSP page bases in real JSPs rendered by Jetty's JSP engine. */
public class JspPagesTest {

	/**
	 * Both requests use one Client, so the JSP renders the scenario the stage action was given
	 * just before.
	 */
	static String[] page(String jsp, String stage) throws Exception {
		Client client = new Client();
		client.get("test/stage.do?" + stage);
		return client.get(jsp).trim().split("\\|");
	}

	@Test
	public void mainPageUsesTheBasePageHelpers() throws Exception {
		Client client = new Client();
		// Signs in first, so the main page has a user for its helpers to show.
		client.post("login.do", "userid=admin&password=admin1234");
		String main = client.get("main.do");
		assertTrue(main, main.contains("(admin, administrator)"));
		assertTrue(main, main.contains("Budget shown as 1,234,567.89"));
		assertTrue(main, main.contains("접속하였습니다."));
		// An empty _jspService is enough here, because the page object is only used to call
		// includeURLContent.
		BaseJSPPage page = new BaseJSPPage() {
			public void _jspService(HttpServletRequest request, HttpServletResponse response) {
			}
		};
		// includeURLContent fetches the test server's page.html and returns its content.
		assertTrue(page.includeURLContent(TestServer.base() + "test/page.html").contains("전자 계약서"));
	}

	@Test
	public void rfxPageTitlesAndSummaries() throws Exception {
		String[] buyer = page("test/rfx.jsp", "usertype=3&status=5&type=RFB&bid=&owner=buyer&winner=Y");
		assertEquals("입찰 처리대기", buyer[0]);
		// Only the buyer scenario gives an empty second field; the supplier scenario below gives a
		// text there.
		assertEquals("", buyer[1]);
		assertEquals("true", buyer[2]);
		assertEquals("true", buyer[3]);
		assertEquals("1,234.5", buyer[4]);
		assertEquals("yes", buyer[5]);
		assertEquals("낙찰자 선정품의 대기", page("test/rfx.jsp", "usertype=3&status=5&type=RFQ&bid=W1&owner=x&winner=N")[0]);
		String[] supplier = page("test/rfx.jsp", "usertype=2&status=210&type=RFQ&bid=&owner=x&winner=N");
		assertEquals("견적 조회", supplier[0]);
		assertEquals("RFx 정보를 작성하여 제출 버튼을 누르십시오.", supplier[1]);
		assertEquals("false", supplier[2]);
		assertEquals("false", supplier[3]);
		assertEquals("역경매 작성", page("test/rfx.jsp", "usertype=1&status=-1&type=RA&bid=&owner=x&winner=N")[0]);
		// The expected text includes its double space and trailing space exactly as the page
		// renders them.
		assertEquals("종료된  RFx 의 상세 내용 조회 화면입니다. ", page("test/rfx.jsp", "usertype=2&status=999&type=RA&bid=&owner=x&winner=N")[1]);
	}

	@Test
	public void contractPageOwnerWinnerAndFormats() throws Exception {
		// With owner=buyer and winner=Y, both flags are "true"; owner=someone and winner=N below
		// turn both to "false".
		String[] contract = page("test/contract.jsp", "usertype=3&status=1&type=RFQ&bid=&owner=buyer&winner=Y");
		assertEquals("SUPPLY", contract[0]);
		assertEquals("true", contract[1]);
		assertEquals("true", contract[2]);
		assertEquals("2026/12/31", contract[3]);
		assertEquals("2.5", contract[4]);
		String[] other = page("test/contract.jsp", "usertype=3&status=1&type=RFQ&bid=&owner=someone&winner=N");
		assertEquals("false", other[1]);
		assertEquals("false", other[2]);
	}
}
