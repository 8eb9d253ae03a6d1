package wdf.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.PlatformData;

import wdf.TestServer.Client;

/** J11 and J12: grid JSON for web clients and MiPlatform data exchange through the dispatcher. */
public class MiPlatformAndGridTest {

	static final String MIPLATFORM = "MiPlatform 3.1";

	static PlatformData post(Client client, String path, String xml) throws Exception {
		byte[] body = client.call("POST", path, "text/xml", xml.getBytes(StandardCharsets.UTF_8), MIPLATFORM);
		PlatformData data = new PlatformData("UTF-8");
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
		PlatformData answer = post(signedIn(), "test/miSave.do", "<PlatformData>"
				+ "<Variable id=\"mode\">save </Variable>"
				+ "<Dataset id=\"dsSrch\"><Column id=\"useyn\"/><Row status=\"update\"><Col id=\"useyn\" org=\"N\"> Y </Col></Row></Dataset>"
				+ "<Dataset id=\"dsEdit\"><Column id=\"code\"/><Column id=\"name\"/>"
				+ "<Row status=\"update\"><Col id=\"code\">EA</Col><Col id=\"name\" org=\"Each\">Each one</Col></Row>"
				+ "<Row status=\"insert\"><Col id=\"code\">KG</Col><Col id=\"name\">Kilogram</Col></Row>"
				+ "<Row status=\"normal\"><Col id=\"code\">BOX</Col><Col id=\"name\">Box</Col></Row>"
				+ "<Deleted><Col id=\"code\">SET</Col><Col id=\"name\">Set</Col></Deleted></Dataset></PlatformData>");
		assertEquals("0", answer.getVariableList().getValue("ErrorCode").getString());
		assertEquals("OK", answer.getVariableList().getValue("ErrorMsg").getString());
		assertEquals("save", answer.getVariableList().getValue("mode").getString());
		assertEquals("Y was N", answer.getVariableList().getValue("useyn").getString());
		Dataset out = answer.getDatasetList().getDataset("dsOut");
		assertEquals(4, out.getRowCount());
		assertEquals("update EA [name]", out.getColumnAsString(0, "row"));
		assertEquals("insert KG []", out.getColumnAsString(1, "row"));
		assertEquals("normal BOX []", out.getColumnAsString(2, "row"));
		assertEquals("deleted SET", out.getColumnAsString(3, "row"));
	}

	@Test
	public void gridAnswersWithADatasetForMiPlatform() throws Exception {
		PlatformData answer = post(signedIn(), "test/grid.do",
				"<PlatformData><Dataset id=\"dsSrch\"><Column id=\"useyn\"/><Row><Col id=\"useyn\">Y</Col></Row></Dataset></PlatformData>");
		Dataset main = answer.getDatasetList().getDataset("dsMain");
		assertEquals(2, main.getRowCount());
		assertEquals("BOX", main.getColumnAsString(1, "code"));
		assertEquals("OK", answer.getVariableList().getValue("ErrorMsg").getString());
	}

	@Test
	public void staleSessionIsAnsweredWithItsError() throws Exception {
		Client client = new Client();
		byte[] body = client.call("POST", "test/grid.do", "text/xml",
				"<PlatformData/>".getBytes(StandardCharsets.UTF_8), MIPLATFORM);
		assertTrue(new String(body, StandardCharsets.UTF_8).contains("<Variable id=\"ErrorCode\">-666666666</Variable>"));
	}

	@Test
	public void gridAnswersWithJsonForOtherClients() throws Exception {
		Client client = signedIn();
		assertEquals("{\"total\":2,\"rows\":[{\"code\":\"EA\",\"name\":\"Each\",\"sort_order\":\"1\"},"
				+ "{\"code\":\"BOX\",\"name\":\"Box\",\"sort_order\":\"2\"}]}", client.get("test/grid.do?useyn=Y"));
		assertTrue(client.headers.get("Content-Type").get(0).startsWith("application/json"));
		assertEquals("{\"total\":2,\"rows\":[{\"NO\":1,\"code\":\"EA\",\"name\":\"Each\",\"sort_order\":\"1\",\"IP\":\"127.0.0.1\"},"
				+ "{\"NO\":2,\"code\":\"BOX\",\"name\":\"Box\",\"sort_order\":\"2\",\"IP\":\"127.0.0.1\"},"
				+ "{\"code\":\"TOTAL\",\"sort_order\":3}]}", client.get("test/gridTotal.do?useyn=Y"));
	}
}
