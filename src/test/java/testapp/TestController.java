package testapp;

import wdf.control.BaseController;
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

	public void fail() throws FCException {
		throw new FCException("action failed", -20100);
	}
}
