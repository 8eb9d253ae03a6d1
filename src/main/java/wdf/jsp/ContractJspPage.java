/*
 * Base class for contract JSP pages that implements the HttpJspPage lifecycle itself: init keeps
 * the ServletConfig, service stores the request's session in a field and then runs the page's
 * _jspService, and the helpers read that field. The helpers format BUObject values, HTML-escape
 * text, and format numbers and eight-digit dates. They also answer questions about the session
 * user and about the contract stored under "currContract".
 */
package wdf.jsp;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;

import wdf.dataobject.BUObject;
import wdf.util.FCFormat;
import wdf.util.FCUtilities;

/**
 * Base jsp page for contract pages, implementing HttpJspPage.
 *
 */

public abstract class ContractJspPage implements HttpJspPage {

    protected ServletConfig config;
    protected HttpSession session;
    String helpPageKey;

    public abstract void _jspService(HttpServletRequest paramHttpServletRequest,
                                     HttpServletResponse paramHttpServletResponse)
        throws ServletException, IOException;

    /**
     * Final, so servlet teardown always reaches the jspDestroy hook that pages override.
     */
    public final void destroy() {
        jspDestroy();
    }

    public ServletConfig getServletConfig() {
        return config;
    }

    public void jspDestroy() { }

    public void jspInit() { }

    public String getServletInfo() {
        return "Generated JSP Servlet: class=" + getClass().getName();
    }

    public void init(ServletConfig config) throws ServletException {
        this.config = config;
        // jspInit runs after config is stored, so a page's jspInit can already call
        // getServletConfig.
        jspInit();
    }

    // Synchronized: the session field belongs to the one request being served.
    public final synchronized void service(ServletRequest request, ServletResponse response)
        throws ServletException, IOException {
        // getSession(true) creates a session when none exists, so the field is non-null while
        // _jspService runs.
        this.session = ((HttpServletRequest) request).getSession(true);

        _jspService((HttpServletRequest) request, (HttpServletResponse) response);
    }


    public BUObject getSessionUser() {
        return (BUObject) this.session.getAttribute("user");
    }

    /**
     * Only a BUObject bean produces text: type "DATE" goes through toDateDispFormat, "NUMBER"
     * returns the stored value unformatted, and any other type or a null result gives "". type
     * must be non-null when the bean is a BUObject.
     */
    public  String format(Object bean, String property, String type) {
        if (bean == null)
            return "";
        String returnValue = "";

        if (bean instanceof BUObject) {
        	if (type.equals("DATE"))
        		returnValue = FCUtilities.toDateDispFormat(((BUObject)bean).get(property));
        	else if(type.equals("NUMBER"))
        		returnValue = ((BUObject)bean).get(property);
        }

		if(returnValue==null) {
			returnValue = "";
		}
        return returnValue;
    }

    /**
     * Returns the number format for the db value.
     * formatDoubleToNumberString(double db, int precision)
     *
     * @param   db - the value to format
     * @param   precision - the precision of the db
     *
     * @return  String - the formatted value
     */
    public String formatDoubleToNumberString(double db, int precision) {
        // A new FCFormat is built on each call, using the session's "locale" attribute and the
        // caller's precision.
        Locale locale = (Locale) session.getAttribute("locale");
        FCFormat formatter = new FCFormat(7, locale);
        formatter.setPrecision(precision);
        return formatter.formatDoubleToNumberString(db);
    }

    /**
     * HTMLEncode
     *
     * @param   object object to be encoded
     *
     * @return  a HTMLEncoded string
     */
    public String format(Object object) {

        if (object == null) {
            return "";
        }

        // Escapes the five HTML-special characters, e.g. <a href='x'> becomes &lt;a
        // href=&#39;x&#39;&gt;.
        final String string = object.toString();
        final int    stringLength = string.length();
        final StringBuffer sb = new StringBuffer(stringLength);

        for (int index = 0; index < stringLength; ) {
            char  c;

            // The index is advanced inside the switch expression, so the loop header has no update
            // step.
            switch (c = string.charAt(index++)) {
            case '"':
                sb.append("&quot;");

                break;

            case '&':
                sb.append("&amp;");

                break;

            case '\'':
                sb.append("&#39;");

                break;

            case '<':
                sb.append("&lt;");

                break;

            case '>':
                sb.append("&gt;");

                break;

            default:
                sb.append(c);
            }
        }

        return sb.toString();
    }

	/**
	 * Rounds to a whole number with grouping, e.g. 1234567.6 becomes "1,234,568".
	 */
	public String formatwon(double d) {
		DecimalFormat deformat	=	new DecimalFormat("#,##0");
		return deformat.format(d);

	}


	/**
	 * Keeps at most two decimals and drops trailing zeros: 1234.5 gives "1,234.5" and 2.0 gives
	 * "2".
	 */
	public String formatNumber(double d) {
		DecimalFormat deformat	=	new DecimalFormat("#,##0.##");
		return deformat.format(d);

	}

	/**
	 * Null or empty gives "". Any other text must parse as a double, or parseDouble throws
	 * NumberFormatException.
	 */
	public String formatNumber(String d) {
		if (d == null || d.equals("")) {
			return "";
		}else {
			DecimalFormat deformat	=	new DecimalFormat("#,##0.##");
			return deformat.format(Double.parseDouble(d));
		}

	}

	public String formatZero(String d) {
		if (d == null || d.equals("")) {
			return "0";
		}else {
			DecimalFormat deformat	=	new DecimalFormat("#,##0.##");
			return deformat.format(Double.parseDouble(d));
		}

	}

	public double toDouble(String d) {
		if (d == null || d.equals("")) {
			return 0D;
		} else {
			return Double.parseDouble(d);
		}
	}

	/**
	 * Accepts exactly eight characters read as yyyyMMdd: "12345678" becomes "1234/56/78", and any
	 * other length gives "".
	 */
	public String formatDate(String dt) {
		if( dt != null && dt.length() == 8 ) {
			return dt.substring(0, 4) + "/" + dt.substring(4, 6) + "/" + dt.substring(6, dt.length());
		} else {
			return "";
		}
	}

	public boolean isContractOwner(BUObject contract) {
		System.out.println("ADDEDBY ==> "+contract.get("ADDEDBY"));
		System.out.println("userid ==> "+getSessionUser().get("userid"));
		// Ownership means the contract's ADDEDBY equals the session user's userid. Both that value
		// and a session user must be present.
		if(contract.get("ADDEDBY").equals(getSessionUser().get("userid"))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMP() {
		BUObject user = (BUObject)session.getAttribute("user");
		// Reads usertype from the user object rather than from a session attribute, so it needs a
		// logged-in user with a usertype value.
		return  user.get("usertype").equals("1");
	}

	public boolean isSupplier() {
		BUObject user = (BUObject)session.getAttribute("user");
		return  user.get("usertype").equals("2");
	}

	public boolean isBuyer() {
		BUObject user = (BUObject)session.getAttribute("user");
		return  user.get("usertype").equals("3");
	}

	public boolean isHoldSuccessfulbid() {
		// True when the current contract's successful_bid_wrefitem is anything other than the
		// empty string.
		return !getCurrentBUObject().get("successful_bid_wrefitem").equals("");
	}

	public BUObject getCurrentBUObject() {
		// Falls back to a fresh BUObject, so callers always receive an object even when no
		// contract is in the session.
		if(session.getAttribute("currContract")!=null) {
			return (BUObject)session.getAttribute("currContract");
		}
		else
			return new BUObject();
	}

	public String getContractType() {
		return getCurrentBUObject().get("contract_type");
	}

	public boolean isSuccessfulContract(BUObject contract) {
		// True as soon as any row in contractvendors has is_winner exactly "Y".
		for(int i=0;i<contract.getObjectStore("contractvendors").size();i++) {
			BUObject contractvendor = (BUObject)contract.getObjectStore("contractvendors").get(i);
			if(contractvendor.get("is_winner").equals("Y")) {
				return true;
			}
		}
		return false;
	}


}
