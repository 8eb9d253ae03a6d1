/*
 * Tests the SQL query catalogue and ActionProcess against the shipped data source. The catalogue
 * tests build SQL from condition maps and check how optional parts, quoting and escaping come out.
 * They also check that an edited query file is read again. The ActionProcess tests run inside the
 * webapp on one connection, create their own tables, and roll back through FCTransaction in a
 * finally block, so rows do not carry over between runs.
 */
package wdf.core.framework.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Savepoint;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import wdf.TestServer;
import wdf.core.framework.FCQueryManager;
import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCException;

/** The query catalogue and ActionProcess on the shipped data source. */
public class ActionProcessTest {

	/**
	 * Returns the SQL for an id in the "test" catalogue. TestServer.base() runs first and its
	 * return value is not used.
	 */
	static String sql(String id, Map<String, String> condition) throws Exception {
		TestServer.base();
		return FCQueryManager.getQueryManager().getSql("test", id, condition);
	}

	@Test
	public void catalogueFillsValuesAndOptionalParts() throws Exception {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("cdno", "UNIT");
		// Only cdno is set, so the optional use_yn and code parts drop out and leave the run of
		// spaces before ORDER BY.
		assertEquals("SELECT code FROM common_code WHERE cd_no = 'UNIT'   ORDER BY sort_order", sql("OPTIONAL", condition));
		condition.put("useyn", "Y");
		condition.put("code", "BOX");
		assertEquals("SELECT code FROM common_code WHERE cd_no = 'UNIT' AND use_yn = 'Y' AND code <> 'BOX' ORDER BY sort_order",
				sql("OPTIONAL", condition));
		// The semicolon, "--", the double quote and "||" each come out as a backtick, so
		// "a;b--c\"d||e" becomes a`b`c`d`e.
		condition.put("cdno", "a;b--c\"d||e");
		assertTrue(sql("OPTIONAL", condition).contains("cd_no = 'a`b`c`d`e'"));
		// HTML entities in a value are turned back into the characters they stand for before the
		// value goes into the SQL.
		condition.put("code", "&lt;x&gt;");
		assertTrue(sql("OPTIONAL", condition).contains("code <> '<x>'"));
		// A single quote is doubled, including one that arrives as "&#39;", while a plain word
		// such as select is kept as it is.
		condition.put("cdno", "O'Brien select");
		condition.put("code", "a&#39;b");
		assertTrue(sql("OPTIONAL", condition).contains("cd_no = 'O''Brien select' AND use_yn = 'Y' AND code <> 'a''b'"));
		// A null condition gives the same SQL as the two-argument overload, and the catalogue name
		// in upper case finds the same catalogue.
		assertEquals(sql("OPTIONAL", null), FCQueryManager.getQueryManager().getSql("TEST", "OPTIONAL"));
	}

	@Test
	public void editedQueryFileReloads() throws Exception {
		// A new Sql element is inserted before the closing Query tag. The lookup inside the
		// callback shows the edited file is used without a restart.
		TestServer.withEditedFile("WEB-INF/sql/test.xml", xml -> xml.replace("</Query>", "<Sql Id=\"ADDED\">SELECT 1</Sql></Query>"),
				() -> { assertEquals("SELECT 1", sql("ADDED", null)); return null; });
	}

	@Test
	public void statementsAreReusedOnlyForTheirOwnQuery() throws Exception {
		TestServer.inWebapp(() -> {
			ActionProcess ap = ConnectionManager.getConnection("wdf", false).getActionProcess(false);
			try {
				ap.execute("CREATE TABLE IF NOT EXISTS reuse_test (id INT, label VARCHAR(20), at TIMESTAMP)");
				ap.execute("DELETE FROM reuse_test");
				BUObjectCache<FCParameter> batch = new BUObjectCache<FCParameter>();
				// The second row's DATE value cannot be parsed, so binding fails and the whole
				// batch call throws FCException.
				for (String[] values : new String[][] { { "1", "202612171030" }, { "2", "not a date" } }) {
					FCParameter row = new FCParameter();
					row.add(values[0], Types.INTEGER);
					row.add(values[1], Types.DATE);
					batch.add(row);
				}
				try {
					ap.executePreparedBatch("INSERT INTO reuse_test (id, at) VALUES (?, ?)", batch);
					fail("a date that does not parse was bound");
				} catch (FCException expected) {
				}
				ap.execute("INSERT INTO reuse_test (id, label) VALUES (1, 'one'), (2, 'two')");
				assertEquals("one", reuse(ap, "1"));
				FCParameter one = new FCParameter();
				one.add("1", Types.INTEGER);
				BUObjectCache<FCParameter> ids = new BUObjectCache<FCParameter>();
				ids.add(one);
				// A different statement is prepared between the two SELECTs with reuse, so the
				// second SELECT must still bind its own parameter and return "two".
				ap.executePreparedBatch("UPDATE reuse_test SET label = 'uno' WHERE id = ?", ids);
				assertEquals("two", reuse(ap, "2"));
				// After close(false) the same ActionProcess is used again and sees the update made
				// by the batch.
				ap.close(false);
				assertEquals("uno", reuse(ap, "1"));
			} finally {
				// Rolls back the table rows this test wrote, including when an assertion fails.
				FCTransaction.rollback();
			}
			return null;
		});
	}

	/**
	 * Binds the id as an INTEGER, runs the prepared SELECT and returns the label from the first
	 * column of the first row.
	 */
	static String reuse(ActionProcess ap, String id) throws Exception {
		FCParameter key = new FCParameter();
		key.add(id, Types.INTEGER);
		ap.executePrepared("SELECT label FROM reuse_test WHERE id = ?", key);
		return ap.fetchRow().getString(0);
	}

	@Test
	public void statementsValuesRowsProceduresAndSavepoints() throws Exception {
		TestServer.inWebapp(() -> {
			ActionProcess ap = ConnectionManager.getConnection("wdf", false).getActionProcess(false);
			try {
				// The VENDOR catalogue query is expected to report the H2 database name.
				ap.execute(sql("VENDOR", null));
				assertEquals("h2 database", ap.fetchRow().getString(0));

				ap.execute("CREATE TABLE IF NOT EXISTS ap_test (id INT, label VARCHAR(20), amount DECIMAL(10,2), at TIMESTAMP, memo CLOB, data BLOB)");
				ap.execute("DELETE FROM ap_test");
				FCParameter values = new FCParameter();
				values.add("1", Types.INTEGER);
				// A null VARCHAR is bound as SQL NULL, which the read-back checks with assertNull.
				values.add((String) null, Types.VARCHAR);
				// The grouping comma is stripped before the value is bound, and the DECIMAL(10,2)
				// column gives it back as "1234.50".
				values.add("1,234.5", Types.NUMERIC);
				// The twelve-digit DATE string is bound as a timestamp down to the minute, as the
				// read-back further down shows.
				values.add("202612171030", Types.DATE);
				values.add("long text", Types.LONGVARCHAR);
				values.add(new byte[] { 1, 2, 3 }, Types.BLOB);
				ap.executePrepared("INSERT INTO ap_test VALUES (?, ?, ?, ?, ?, ?)", values);

				BUObjectCache<FCParameter> batch = new BUObjectCache<FCParameter>();
				for (int i = 2; i <= 3; i++) {
					FCParameter row = new FCParameter();
					row.add(String.valueOf(i), Types.INTEGER);
					row.add("row" + i, Types.VARCHAR);
					batch.add(row);
				}
				// The batch returns one update count per row: two single-row inserts give {1, 1}.
				assertArrayEquals(new int[] { 1, 1 }, ap.executePreparedBatch("INSERT INTO ap_test (id, label) VALUES (?, ?)", batch));

				ap.execute("SELECT id, label, amount, at, memo FROM ap_test WHERE id = 1");
				FCQueryResult<Object> row = ap.fetchRow();
				// "LABEL" in upper case and "amount" in lower case both find their columns, so
				// column-name lookup ignores case.
				assertNull(row.getString("LABEL"));
				assertEquals("1234.50", row.getString("amount"));
				assertTrue(row.getString("at").startsWith("2026-12-17 10:30"));
				assertEquals("long text", row.getString("memo"));
				// Once the single matching row has been read, fetchRow returns null.
				assertNull(ap.fetchRow());

				ap.execute("SELECT id, label FROM ap_test ORDER BY id");
				BUObject<String, Object> first = ap.getBUObject();
				assertEquals("1", first.get("id"));
				assertEquals(Types.INTEGER, first.getParameterType(first.getNamedParameter("ID")));
				// getBUObject took the first row, so this cache holds only ids 2 and 3; index 1 is
				// therefore "row3".
				BUObjectCache<BUObject<String, Object>> rest = ap.getBUObjectCache();
				assertEquals("row3", rest.get(1).get("label"));
				ap.execute("SELECT id, label FROM ap_test ORDER BY id DESC");
				assertEquals("[id, label]", ap.getLinkedData().keySet().toString());
				// Three rows match, getLinkedData takes the first, and the list holds the
				// remaining two.
				assertEquals(2, ap.getLinkedDataList().size());

				FCParameter in = new FCParameter();
				in.add("5", Types.INTEGER);
				in.add("7", Types.INTEGER);
				ap.execute("CREATE ALIAS IF NOT EXISTS ADD_TAX FOR \"java.lang.Math.addExact(long,long)\"");
				// The alias maps ADD_TAX to Math.addExact, and the call's result comes back as a
				// row: 5 + 7 gives "12".
				ap.executeProcedure("{call ADD_TAX(?, ?)}", in, null);
				assertEquals("12", ap.fetchRow().getString(0));
				FCParameter out = new FCParameter();
				out.add("", Types.BIGINT);
				// With "? =" the return value goes to the out parameter, read by 1-based index: 40
				// + 2 gives "42".
				ap.executeProcedure("{? = call ADD_TAX(40, 2)}", null, out);
				assertEquals("42", ap.getOutParam(1));

				FCParameter nulls = new FCParameter();
				nulls.add((String) null, Types.CLOB);
				nulls.add("2", Types.INTEGER);
				ap.executePrepared("UPDATE ap_test SET memo = ? WHERE id = ?", nulls);
				FCParameter noDate = new FCParameter();
				noDate.add("", Types.DATE);
				ap.execute("CREATE ALIAS IF NOT EXISTS IS_NULL FOR \"java.util.Objects.isNull(java.lang.Object)\"");
				// An empty DATE string is bound as SQL NULL, so IS_NULL reports TRUE.
				ap.executeProcedure("{call IS_NULL(?)}", noDate, null);
				assertEquals("TRUE", ap.fetchRow().getString(0));

				Savepoint savepoint = ap.setSavepoint("before");
				ap.execute("DELETE FROM ap_test");
				// Rolling back to the savepoint undoes the DELETE, and the count returns to the
				// three rows inserted above.
				ap.rollback(savepoint);
				ap.execute("SELECT COUNT(*) FROM ap_test");
				assertEquals("3", ap.fetchRow().getString(0));
			} finally {
				FCTransaction.rollback();
			}
			return null;
		});
	}
}
