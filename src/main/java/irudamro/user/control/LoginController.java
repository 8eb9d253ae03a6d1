package irudamro.user.control;

import irudamro.user.service.model.UserInfoDTO;

import wdf.control.BaseController;
import wdf.core.framework.FCAuthenticationManager;
import wdf.util.StringUtils;

/**
 * Signs users in and out (actions login and logout).
 */
public class LoginController extends BaseController {

	/** The user id that this thread's sign-in by mobile number found. */
	public static final ThreadLocal<String> LOGIN_PRINCIPALID = new ThreadLocal<String>();

	public void login() throws Exception {
		String userid = request.getParameter("userid");
		String mobile = request.getParameter("mobile");
		FCAuthenticationManager auth = new FCAuthenticationManager(request, session);
		String result;
		if (!StringUtils.isEmpty(mobile)) {
			result = auth.connect(userid, request.getParameter("password"), mobile);
			userid = LOGIN_PRINCIPALID.get();
			LOGIN_PRINCIPALID.remove();
		} else {
			result = auth.connect(userid);
			if ("0".equals(result)) {
				result = auth.connect(userid, request.getParameter("password"));
			}
		}
		auth.closeConnection();
		UserInfoDTO user = ("0".equals(result) || "1".equals(result)) ? auth.getUserDescription(userid) : null;
		if (user == null) {
			request.setAttribute("message", getError(result));
			request.getRequestDispatcher("/WEB-INF/jsp/login.jsp").forward(request, response);
			return;
		}
		setRemoteUser(user.getUserId());
		session.setAttribute("userInfoDTO", user);
		session.setAttribute("user", user);
		session.setAttribute("usertype", user.get("usertype"));
		setAuthenticated(true);
		loginlog();
		response.sendRedirect(request.getContextPath() + "/main.do");
	}

	public void logout() throws Exception {
		setAuthenticated(false);
		session.invalidate();
		response.sendRedirect(request.getContextPath() + "/index.do");
	}
}
