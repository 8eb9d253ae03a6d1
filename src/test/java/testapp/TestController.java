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
		response.getWriter().print(getDetailCode("UNIT", "Y").size() + " " + getDetailOnlyName("UNIT", "Y"));
	}

	public void grid() throws Exception {
		getDataList("testapp.GridService", "search");
	}

	public void gridTotal() throws Exception {
		getDataList("testapp.GridService", "search", "sort_order", "code", "TOTAL", true);
	}

	/** Echoes what the MiPlatform readers found, as variables and a dataset. */
	public void miSave() throws Exception {
		Map<String, String> vars = getVariableValues();
		BUObject search = getDatasetSearchValuesToBUObject("dsSrch");
		Map changed = (Map) search.getObject("orgmap");
		BUObjectCache rows = getDatasetValues("dsEdit");
		BUObjectCache deleted = getDeletedDatasetValues("dsEdit");
		Dataset out = new Dataset("dsOut", "UTF-8");
		out.addColumn("row", (short) 1, 100);
		for (Object o : rows) {
			BUObject row = (BUObject) o;
			Map org = (Map) row.getObject("orgmap");
			out.setColumn(out.appendRow(), "row", new Variant(row.get("rowstatus") + " " + row.get("code") + " " + org.keySet()));
		}
		for (Object o : deleted) {
			out.setColumn(out.appendRow(), "row", new Variant("deleted " + ((BUObject) o).get("code")));
		}
		addOutputDataset("dsOut", out);
		addOutputVariable("mode", new Variant(vars.get("MODE")));
		addOutputVariable("useyn", new Variant(getDatasetSearchValues("dsSrch").get("USEYN") + " was "
				+ ((String[]) changed.get("useyn"))[0]));
		setResultMessage(0, "OK");
		sendPlatformData();
	}

	public void fail() throws FCException {
		throw new FCException("action failed", -20100);
	}
}
