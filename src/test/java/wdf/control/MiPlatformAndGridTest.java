/*
 * Tests the grid JSON sent to browsers and the MiPlatform data exchange, through the dispatcher.
 * post() sends an XML or zlib body with the MiPlatform user agent and parses the answer as
 * PlatformData, inflating it first when it starts with a zlib header. Each test signs in on its
 * own, except the stale-session test, which sends a session id the server never issued.
 */
package wdf.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.PlatformData;

import wdf.TestServer.Client;

/** Grid JSON for web clients and MiPlatform data exchange through the dispatcher. */
public class MiPlatformAndGridTest {

	/**
	 * This user agent string is what marks a request as coming from MiPlatform, so the grid
	 * answers with a Dataset instead of JSON.
	 */
	static final String MIPLATFORM = "MiPlatform 3.1";

	/**
	 * The request carries a variable with a trailing space, a search row where useyn changed from
	 * N to " Y ", updated, inserted and unchanged rows in dsEdit, and one deleted row.
	 */
	static final String SAVE = "<PlatformData>"
			+ "<Variable id=\"mode\">save </Variable>"
			+ "<Dataset id=\"dsSrch\"><Column id=\"useyn\"/><Row status=\"update\"><Col id=\"useyn\" org=\"N\"> Y </Col></Row></Dataset>"
			+ "<Dataset id=\"dsEdit\"><Column id=\"code\"/><Column id=\"name\"/>"
			+ "<Row status=\"update\"><Col id=\"code\">EA</Col><Col id=\"name\" org=\"Each\">Each one</Col></Row>"
			+ "<Row status=\"insert\"><Col id=\"code\">KG</Col><Col id=\"name\">Kilogram</Col></Row>"
			+ "<Row status=\"normal\"><Col id=\"code\">BOX</Col><Col id=\"name\">Box</Col></Row>"
			+ "<Deleted><Col id=\"code\">SET</Col><Col id=\"name\">Set</Col></Deleted></Dataset></PlatformData>";

	static PlatformData post(Client client, String path, String xml) throws Exception {
		return post(client, path, xml.getBytes(StandardCharsets.UTF_8));
	}

	static PlatformData post(Client client, String path, byte[] request) throws Exception {
		byte[] body = client.call("POST", path, "text/xml", request, MIPLATFORM);
		PlatformData data = new PlatformData("UTF-8");
		// 0x78 is the first byte of a zlib stream with the default window size, so compressed
		// answers are inflated and any other answer is read as it is.
		data.read(body.length > 0 && body[0] == 0x78 ? new InflaterInputStream(new ByteArrayInputStream(body)) : new ByteArrayInputStream(body));
		return data;
	}

	static Client signedIn() throws Exception {
		Client client = new Client();
		client.post("login.do", "userid=buyer&password=user1234");
		return client;
	}

	@Test
	public void readsVariablesSearchValuesAndEditedRows() throws Exception {
		PlatformData answer = post(signedIn(), "test/miSave.do", SAVE);
		assertEquals("0", answer.getVariableList().getValue("ErrorCode").getString());
		assertEquals("OK", answer.getVariableList().getValue("ErrorMsg").getString());
		assertEquals("save", answer.getVariableList().getValue("mode").getString());
		assertEquals("Y was N", answer.getVariableList().getValue("useyn").getString());
		Dataset out = answer.getDatasetList().getDataset("dsOut");
		// The three live rows come first, in order, and the deleted row is last, with status
		// delete.
		assertEquals(4, out.getRowCount());
		assertEquals("update EA [name]", out.getColumnAsString(0, "row"));
		assertEquals("insert KG []", out.getColumnAsString(1, "row"));
		assertEquals("normal BOX []", out.getColumnAsString(2, "row"));
		assertEquals("delete SET", out.getColumnAsString(3, "row"));
	}

	@Test
	public void gridAnswersWithADatasetForMiPlatform() throws Exception {
		ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		// The request body is zlib-compressed, so this test shows that the dispatcher also accepts
		// compressed MiPlatform input.
		try (DeflaterOutputStream out = new DeflaterOutputStream(zlib)) {
			out.write("<PlatformData><Dataset id=\"dsSrch\"><Column id=\"useyn\"/><Row><Col id=\"useyn\">Y</Col></Row></Dataset></PlatformData>"
					.getBytes(StandardCharsets.UTF_8));
		}
		Client client = signedIn();
		PlatformData answer = post(client, "test/grid.do", zlib.toByteArray());
		// The MiPlatform answer is sent as a binary octet-stream rather than as XML text.
		assertEquals("application/octet-stream", client.headers.get("Content-Type").get(0));
		Dataset main = answer.getDatasetList().getDataset("dsMain");
		assertEquals(2, main.getRowCount());
		assertEquals("BOX", main.getColumnAsString(1, "code"));
		assertEquals("OK", answer.getVariableList().getValue("ErrorMsg").getString());
	}

	@Test
	public void staleSessionIsAnsweredWithItsError() throws Exception {
		Client client = new Client();
		// A session id the server never issued makes the session stale; the answer is the session
		// error in PlatformData rather than a redirect.
		client.cookie = "JSESSIONID=foreign0session";
		PlatformData answer = post(client, "test/miSave.do", SAVE);
		assertEquals("-666666666", answer.getVariableList().getValue("ErrorCode").getString());
		assertEquals("SESSION ERROR", answer.getVariableList().getValue("ErrorMsg").getString());
	}

	@Test
	public void gridAnswersWithJsonForOtherClients() throws Exception {
		Client client = signedIn();
		assertEquals("{\"total\":2,\"rows\":[{\"code\":\"EA\",\"name\":\"Each\",\"sort_order\":\"1\"},"
				+ "{\"code\":\"BOX\",\"name\":\"Box\",\"sort_order\":\"2\"}]}", client.get("test/grid.do?useyn=Y"));
		assertTrue(client.headers.get("Content-Type").get(0).startsWith("application/json"));
		// With the total variant, each row gains a running NO from 1 and the client IP, and a
		// TOTAL row with sort_order 3 is appended.
		assertEquals("{\"total\":2,\"rows\":[{\"NO\":1,\"code\":\"EA\",\"name\":\"Each\",\"sort_order\":\"1\",\"IP\":\"127.0.0.1\"},"
				+ "{\"NO\":2,\"code\":\"BOX\",\"name\":\"Box\",\"sort_order\":\"2\",\"IP\":\"127.0.0.1\"},"
				+ "{\"code\":\"TOTAL\",\"sort_order\":3}]}", client.get("test/gridTotal.do?useyn=Y"));
	}
}
