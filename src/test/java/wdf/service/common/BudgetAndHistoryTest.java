/*
 * Tests the budget check, budget amount updates, the change history tables and the template-based
 * alternate text messages against the shipped schema. call runs one service method through
 * FCTransactionServiceController inside the webapp, always as a buyer user whose urefitem is "2".
 * check wraps budgetOverCheck, whose String[] result has two null entries when the lines pass and
 * a message plus a second entry when they do not. Rows are then read back with queries on the
 * tables.
 */
package wdf.service.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import irudamro.user.service.model.UserInfoDTO;
import wdf.TestServer;
import wdf.control.FCTransactionServiceController;
import wdf.dataobject.BUError;
import wdf.dataobject.BUObject;

/** Budget check and updates, change history and alternate text messages on the shipped schema. */
public class BudgetAndHistoryTest {

	/**
	 * Builds a UserInfoDTO from a row that holds only userid and urefitem.
	 */
	static UserInfoDTO user(String urefitem) {
		BUObject<String, Object> row = new BUObject<String, Object>();
		row.put("userid", "buyer");
		row.put("urefitem", urefitem);
		return new UserInfoDTO(row);
	}

	static Object call(final String className, final String method, final Object... args) throws Exception {
		// Every call runs as urefitem 2, which is where the urefitem 2 found in history rows comes
		// from.
		return TestServer.inWebapp(() -> new FCTransactionServiceController().processRequest(className, method, args, user("2")));
	}

	/**
	 * Wraps one budget line in a new list; callers use addAll to build lists with several lines.
	 */
	static ArrayList<FCBudgetBean> line(String user, String dept, String acc, String date, String price, String qty) {
		FCBudgetBean bean = new FCBudgetBean();
		bean.setURefItem(user);
		bean.setDeptCode(dept);
		bean.setAccCode(acc);
		bean.setInvoiceDate(date);
		bean.setPrice(price);
		bean.setQty(qty);
		ArrayList<FCBudgetBean> lines = new ArrayList<FCBudgetBean>();
		lines.add(bean);
		return lines;
	}

	static String[] check(ArrayList<FCBudgetBean> lines) throws Exception {
		return (String[]) call("wdf.service.common.FCBudgetCheck", "budgetOverCheck", lines);
	}

	@Test
	public void budgetCheckPassesAndIsExceeded() throws Exception {
		// new String[2] is two nulls, which is what the check returns when the lines pass.
		assertArrayEquals(new String[2], check(line("2", "D100", "A100", "20261205", "1000", "3")));
		ArrayList<FCBudgetBean> lines = line("2", "D100", "A200", "20261205", "60000", "1");
		lines.addAll(line("2", "D100", "A200", "20261220", "50000", "1"));
		// A failed check puts the message in the first entry and "ERROR" in the second.
		assertArrayEquals(new String[] { "예산 초과 범위를 입력하셨습니다.", "ERROR" }, check(lines));
		assertArrayEquals(new String[2], check(line("4", "D100", "A200", "20261205", "999999", "1")));
		assertArrayEquals(new String[2], check(line("3", "NONE", "NONE", "20261205", "999999", "1")));
	}

	@Test
	public void budgetCheckRefusesWhatIsMissing() throws Exception {
		// Each of these cases changes one input, an unknown user, department, account, or an
		// invoice date with no budget, and checks only the message.
		assertEquals("주문자 정보가 존재하지 않습니다.", check(line("99", "D100", "A100", "20261205", "1", "1"))[0]);
		assertEquals("비용부서코드가 해당 고객사에 존재하지 않습니다. ", check(line("2", "D999", "A100", "20261205", "1", "1"))[0]);
		assertEquals("계정코드가 해당 고객사에 존재하지 않습니다.", check(line("2", "D100", "A999", "20261205", "1", "1"))[0]);
		assertEquals("선택한 계정은 사용할 수 있는 예산이 없습니다.", check(line("2", "D100", "A100", "20260105", "1", "1"))[0]);
	}

	@Test
	public void budgetAmountUpdatesKeepHistory() throws Exception {
		String before = TestServer.queryValue("SELECT cur_amount FROM budget WHERE budget_seq = 3");
		call("wdf.service.common.FCBudgetCheck", "updateCurAmountInfo", "2", "D100", "20261110", "2500", "A200");
		// compareTo is used instead of equals so that a difference in scale between the two
		// BigDecimals does not fail the test.
		assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal(2500)).compareTo(
				new java.math.BigDecimal(TestServer.queryValue("SELECT cur_amount FROM budget WHERE budget_seq = 3"))), 0);
		call("wdf.service.common.FCBudgetCheck", "updateCurAmountPlus", "100", "D100", "20261110", "2500", "A200");
		// Adding back the same 2500 gives exactly the starting amount.
		assertEquals(before, TestServer.queryValue("SELECT cur_amount FROM budget WHERE budget_seq = 3"));
		// Both updates write a flag '20' history row. The count of two shows the Plus row is also
		// recorded with urefitem 2, although its first argument is "100".
		assertEquals("2", TestServer.queryValue("SELECT COUNT(*) FROM budget_history WHERE budget_seq = 3 AND flag = '20' AND urefitem = 2"));
		// An unknown user, 99, makes the update return a BUError with -20005.
		assertEquals(-20005, ((BUError) call("wdf.service.common.FCBudgetCheck", "updateCurAmountInfo", "99", "D100", "20261110", "1", "A200")).getErrornumber());
	}

	@Test
	public void historyRowsAndMissingKeys() throws Exception {
		call("wdf.service.common.FCDataModifyHistory", "historyOrderItem", "QTY", "1", "2", "qty changed", "7", "ERP-7");
		// urefitem 2 in the row does not come from any argument; it is the calling user's.
		assertEquals("QTY 1 2 2 7 ERP-7", TestServer.queryValue(
				"SELECT gubun || ' ' || pre_value || ' ' || post_value || ' ' || urefitem || ' ' || sorefitem || ' ' || erp_item_no FROM order_history"));
		call("wdf.service.common.FCDataModifyHistory", "historyBudget", "1", "D100", "100", "202612", "4", "", "10");
		assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM budget_history WHERE flag = '10' AND budget_seq = 1"));
		call("wdf.service.common.FCDataModifyHistory", "historyPrices", "PRICE", "100", "120", "raised", "9");
		assertEquals("100 120 9", TestServer.queryValue("SELECT pre_value || ' ' || post_value || ' ' || bplrefitem FROM price_history"));
		call("wdf.service.common.FCDataModifyHistory", "historyRFXItemResult", "V1");
		// One call for vendor V1 writes two history rows.
		assertEquals("2", TestServer.queryValue("SELECT COUNT(*) FROM rfx_item_result_history WHERE vendor_refitem = 'V1'"));
		call("wdf.service.common.FCDataModifyHistory", "historyRFXResult", "W1");
		assertEquals("R1 2", TestServer.queryValue("SELECT rfx_refitem || ' ' || urefitem FROM rfx_result_history"));

		// An empty sorefitem makes the call return a BUError.
		Object refused = call("wdf.service.common.FCDataModifyHistory", "historyOrderItem", "QTY", "1", "2", "c", "", "ERP");
		assertTrue(refused instanceof BUError);
		assertTrue(call("wdf.service.common.FCDataModifyHistory", "historyBudget", "", "D100", "100", "202612", "4", "", "10") instanceof BUError);
		assertTrue(call("wdf.service.common.FCDataModifyHistory", "historyRFXResult", "") instanceof BUError);
		// Still one row, so the refused call left no order history behind.
		assertEquals("1", TestServer.queryValue("SELECT COUNT(*) FROM order_history"));
	}

	@Test
	public void alternateTextMessageFromTemplate() throws Exception {
		String longName = "가나다라마바사아자차카타파하가나다라마바사아자차카타파하가나다라마바사아자차카타파하가나다라마바사";
		call("wdf.util.AtaService", "ataService", "ATA_ORDER", "01099998888", new String[] { "김철수", longName });
		String sep = System.getProperty("line.separator");
		// The second content line is the prefixed name cut to 50 characters plus "...". Lines are
		// joined with the platform line separator, and the fields are joined with "|" by the
		// query.
		assertEquals("주문 접수 안내|안녕하세요, 김철수 님." + sep + ("주문번호 " + longName).substring(0, 50) + "..." + sep + "감사합니다." + sep
				+ "|0212345678|01099998888|ATA_ORDER",
				TestServer.queryValue("SELECT subject || '|' || content || '|' || sender_tel || '|' || recipient_num || '|' || template_code FROM ata_contents"));
	}
}
