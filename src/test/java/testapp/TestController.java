/*
 * Application-style controller actions called through the dispatcher by the framework tests. Each
 * public method is an action reached as test/<name>.do. Most actions print their results into the
 * response so that a test can split and compare them. Some actions write session state that later
 * actions read: grant and stage fill session tables, and sessions stores or loads attributes under
 * the id S1. The miSave action reads MiPlatform variables and datasets and answers with
 * PlatformData.
 */
package testapp;

import java.util.Map;

import com.tobesoft.platform.data.Dataset;
import com.tobesoft.platform.data.Variant;

import wdf.control.BaseController;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.util.FCException;

/** A controller as an application writes one, for the dispatcher tests. */
public class TestController extends BaseController {

	public void hello() {
		request.setAttribute("greeting", request.getParameter("name"));
	}

	public void plain() throws Exception {
		response.getWriter().print("plain " + getRemoteUser());
	}

	public void codes() throws Exception {
		// Prints the count of UNIT codes and their names; ServiceCallTest expects "2 [Each, Box]".
		response.getWriter().print(getDetailCode("UNIT", "Y").size() + " " + getDetailOnlyName("UNIT", "Y"));
	}

	public void grid() throws Exception {
		// Dispatches to GridService.search, which answers with a Dataset in mode M and with rows
		// otherwise; the grid tests get dsMain for a MiPlatform client and JSON for a browser.
		getDataList("testapp.GridService", "search");
	}

	public void gridTotal() throws Exception {
		// The grid tests expect NO and IP added to each row plus a closing row with code TOTAL and
		// sort_order 3, from rows whose sort_order is 1 and 2.
		getDataList("testapp.GridService", "search", "sort_order", "code", "TOTAL", true);
	}

	/** Echoes what the MiPlatform readers found, as variables and a dataset. */
	public void miSave() throws Exception {
		// The SAVE request's mode is "save " and comes back as "save", so the value stored under
		// MODE is trimmed.
		Map<String, String> vars = getVariableValues();
		BUObject search = getDatasetSearchValuesToBUObject("dsSrch");
		// orgmap holds the original values of changed columns as String arrays under lower-case
		// ids; for dsSrch, useyn maps to {"N"}.
		Map changed = (Map) search.getObject("orgmap");
		BUObjectCache rows = getDatasetValues("dsEdit");
		BUObjectCache deleted = getDeletedDatasetValues("dsEdit");
		Dataset out = new Dataset("dsOut", "UTF-8");
		out.addColumn("row", (short) 1, 100);
		for (Object o : rows) {
			BUObject row = (BUObject) o;
			Map org = (Map) row.getObject("orgmap");
			// A row's orgmap lists only columns sent with an org value, so the update row EA
			// prints [name] while KG and BOX print [].
			out.setColumn(out.appendRow(), "row", new Variant(row.get("rowstatus") + " " + row.get("code") + " " + org.keySet()));
		}
		for (Object o : deleted) {
			out.setColumn(out.appendRow(), "row", new Variant(((BUObject) o).get("rowstatus") + " " + ((BUObject) o).get("code")));
		}
		addOutputDataset("dsOut", out);
		addOutputVariable("mode", new Variant(vars.get("MODE")));
		// The search value sits under upper-case USEYN and is trimmed: " Y " with org N yields "Y
		// was N".
		addOutputVariable("useyn", new Variant(getDatasetSearchValues("dsSrch").get("USEYN") + " was "
				+ ((String[]) changed.get("useyn"))[0]));
		setResultMessage(0, "OK");
		sendPlatformData();
	}

	public void schedule() throws Exception {
		Map<String, Object> job = new java.util.HashMap<String, Object>();
		job.put("instanceName", "WdfScheduler");
		job.put("jobName", request.getParameter("job"));
		job.put("groupName", "tests");
		job.put("executeClass", RecordingJob.class);
		job.put("triggerName", request.getParameter("job"));
		// The start time is the current minute; the events test expects the job to run within ten
		// seconds.
		job.put("startDate", new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date()));
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("orderNo", request.getParameter("orderNo"));
		// The params map reaches RecordingJob through the merged job data map, where the test
		// reads orderNo back.
		addToScheduler(job, params);
	}

	/** Sets the session tables that the role, permission and menu helpers read. */
	public void grant() {
		// The helpers action reads these tables: R1, P1 and M1 resolve to names, and R2 is absent
		// so hasRole gives false.
		Map<String, String> roles = new java.util.HashMap<String, String>();
		roles.put("R1", "Buyer role");
		session.setAttribute("roles", roles);
		Map<String, String> permissions = new java.util.HashMap<String, String>();
		permissions.put("P1", "Ordering");
		session.setAttribute("permissions", permissions);
		Map<String, String> menus = new java.util.HashMap<String, String>();
		menus.put("M1", "Orders");
		session.setAttribute("allmenus", menus);
	}

	public void helpers() throws Exception {
		StringBuilder out = new StringBuilder();
		// Each group ends with '|', and EventsAndHelpersTest compares the parts by position, so
		// adding or reordering a group shifts every later index.
		out.append(getParameterValues().get("Q")).append('|');
		out.append(java.util.Arrays.toString(getParameterValuesArray().get("multi"))).append('|');
		out.append(hasRole("R1")).append(hasRole("R2")).append(getRoleName("R1")).append('|');
		out.append(hasPermission("P1")).append(getPname("P1")).append(hasMenu("M1")).append(getMenuTitle("M1")).append('|');
		out.append(isMP()).append(isSupplier()).append(isBuyer()).append(getSessionUserKey()).append('|');
		out.append(getUserBrowser()).append(' ').append(getUserOs()).append('|');
		out.append(getIsCookie("-1")).append(getIsCookie("25")).append('|');
		out.append(generateRandomString(12).matches("[a-z0-9]{12}")).append('|');
		// The leap-year rule is exercised here: 2024 is divisible by 4, so February ends on the
		// 29th; 1900 is divisible by 100 but not by 400, so it ends on the 28th; and April has 30
		// days.
		out.append(lastDay("202402")).append(' ').append(lastDay("190002")).append(' ').append(lastDay("202604")).append('|');
		out.append(getMessage("90003")).append('|').append(getError("90012")).append('|');
		out.append(getWebProperty("js.location")).append(' ').append(getPaginationHref());
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print(out);
	}

	/** Puts a user, an RFx and a contract in the session, as RFx and contract pages expect. */
	public void stage() {
		BUObject<String, Object> user = new BUObject<String, Object>();
		user.put("userid", "buyer");
		user.put("usertype", request.getParameter("usertype"));
		session.setAttribute("user", user);
		BUObjectCache<BUObject<String, Object>> vendors = new BUObjectCache<BUObject<String, Object>>();
		BUObject<String, Object> vendor = new BUObject<String, Object>();
		vendor.put("is_winner", request.getParameter("winner"));
		vendors.add(vendor);
		BUObject<String, Object> rfx = new BUObject<String, Object>();
		rfx.put("ADDEDBY", request.getParameter("owner"));
		rfx.put("status", request.getParameter("status"));
		rfx.put("rfx_type", request.getParameter("type"));
		rfx.put("successful_bid_wrefitem", request.getParameter("bid"));
		rfx.put("rfxvendors", vendors);
		session.setAttribute("currRfx", rfx);
		BUObject<String, Object> contract = new BUObject<String, Object>();
		contract.put("ADDEDBY", request.getParameter("owner"));
		contract.put("contract_type", "SUPPLY");
		contract.put("end_date", "202612311200");
		contract.put("contractvendors", vendors);
		session.setAttribute("currContract", contract);
	}

	public void echo() throws Exception {
		String body = "";
		if (request.getContentType() != null && request.getContentType().startsWith("text/")) {
			// The body is read only for text content types; any other type leaves body empty.
			body = new String(readBody(), "UTF-8");
		}
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print(request.getMethod() + "|" + request.getContentType() + "|" + body + "|" + request.getAttribute("orderNo"));
	}

	private byte[] readBody() throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop stops when read returns -1 at the end of the stream, and also on a zero-length
		// read.
		for (int n; (n = request.getInputStream().read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public void slow() throws Exception {
		Thread.sleep(3000);
		response.getWriter().print("late");
	}

	public void upload() throws Exception {
		// The four result entries are joined with '|', and an entry that is absent prints as null.
		Map<String, Object> result = new wdf.util.AttachFileUpload(request, null, 1).upload();
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print(result.get("ERROR") + "|" + result.get("MSG") + "|" + result.get("PARAMETER_VALUES") + "|" + result.get("FILE_FULL_PATH"));
	}

	public void paging() throws Exception {
		wdf.util.Page page = new wdf.util.Page(request, "95", "10", "5");
		response.getWriter().print(page.getStartPageIdx() + " " + page.getEndPageIdx() + " " + page.getStartRow() + " "
				+ page.getCntRow() + " " + page.getLinkUri());
	}

	/** Keeps this session's attributes under an id, or loads them into this session. */
	public void sessions() throws Exception {
		// With keep, the action stores this session under S1. Otherwise it sets its own attribute
		// mine and then loads S1, with the clobber and remove flags taken from the parameters. The
		// output shows cart, mine and whether S1 is still stored, so a test can see what the load
		// overwrote and whether it removed the entry.
		if (request.getParameter("keep") != null) {
			session.setAttribute("cart", request.getParameter("keep"));
			wdf.util.SessionUtilities.storeSession(session, "S1");
		} else {
			session.setAttribute("mine", "kept");
			wdf.util.SessionUtilities.loadSessionFromTable(session, "S1", "true".equals(request.getParameter("clobber")),
					"true".equals(request.getParameter("remove")));
		}
		response.getWriter().print(session.getAttribute("cart") + " " + session.getAttribute("mine") + " "
				+ (wdf.util.SessionUtilities.getSessionTable("S1") != null));
	}

	public void fail() throws FCException {
		throw new FCException("action failed", -20100);
	}
}
