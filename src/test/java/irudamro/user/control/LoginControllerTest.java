/*
 * Drives sign-in and sign-out over HTTP against the shared test server, with a fresh Client in
 * each test so that every test starts with no cookie and no session. The tests check the redirect
 * after sign-in, the user details on the main page, and the access_log rows written on sign-in and
 * on main. They also check the refusal messages for a bad password, an unknown id and a user with
 * no password, sign-in by mobile number, and that a protected action redirects to the login error
 * before sign-in and again after logout.
 */
package irudamro.user.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wdf.TestServer;
import wdf.TestServer.Client;

/** Sign-in and sign-out through LoginController, FCAuthenticationManager and DBAuthenticator. */
public class LoginControllerTest {

	@Test
	public void rightPasswordSignsInAndLogs() throws Exception {
		Client client = new Client();
		client.post("login.do", "userid=buyer&password=user1234");
		assertTrue(client.location, client.location.endsWith("/main.do"));
		String main = client.get("main.do");
		assertTrue(main, main.contains("Buyer Kim") && main.contains("(buyer, buyer)") && main.contains("Iruda Trading"));
		assertEquals("plain buyer", client.get("test/plain.do"));
		// The check is at least one rather than exactly one because the server and its in-memory
		// database live for the whole test run, so sign-ins as buyer from other tests also leave
		// rows.
		assertTrue(Integer.parseInt(TestServer.queryValue(
				"SELECT COUNT(*) FROM access_log WHERE userid = 'buyer' AND action = 'userLogin' AND actiontype = 'S'")) >= 1);
		assertTrue(Integer.parseInt(TestServer.queryValue(
				"SELECT COUNT(*) FROM access_log WHERE userid = 'buyer' AND action = 'main'")) >= 1);
	}

	@Test
	public void adminSignsIn() throws Exception {
		Client client = new Client();
		client.post("login.do", "userid=admin&password=admin1234");
		assertTrue(client.get("main.do").contains("(admin, administrator)"));
	}

	@Test
	public void wrongPasswordAndUnknownIdAreRefused() throws Exception {
		Client client = new Client();
		assertTrue(client.post("login.do", "userid=buyer&password=nope").contains("아이디 또는 비밀번호가 틀렸습니다."));
		assertTrue(client.post("login.do", "userid=ghost&password=nope").contains("아이디가 존재하지 않습니다."));
		// MERGE keyed on urefitem keeps the statement repeatable in the same database. The row
		// sets no password, and the expected answer is the same message as a wrong password.
		TestServer.update("MERGE INTO users (urefitem, userid, usertype) KEY (urefitem) VALUES (9, 'nopass', '3')");
		assertTrue(client.post("login.do", "userid=nopass&password=any").contains("아이디 또는 비밀번호가 틀렸습니다."));
		// None of the attempts above signed in, so this session has no user and main.do must
		// redirect with error=login.
		client.get("main.do");
		assertTrue(client.location, client.location.contains("error=login"));
	}

	@Test
	public void mobileNumberSignsInItsUser() throws Exception {
		Client client = new Client();
		client.post("login.do", "mobile=01012345678");
		assertTrue(client.get("main.do").contains("(buyer, buyer)"));
		// A new Client is used so the unknown number is tried without the session that the first
		// sign-in created.
		assertTrue(new Client().post("login.do", "mobile=0100000").contains("미등록 휴대전화번호입니다."));
	}

	@Test
	public void nonPublicActionNeedsSignInAndSignOutEndsIt() throws Exception {
		Client client = new Client();
		client.get("test/secret.do");
		assertTrue(client.location, client.location.contains("error=login"));
		client.post("login.do", "userid=buyer&password=user1234");
		assertEquals("plain buyer", client.get("test/secret.do"));
		client.get("logout.do");
		client.get("test/secret.do");
		assertTrue(client.location, client.location.contains("error=login"));
	}
}
