/*
 * Base class for JSP pages that stores the servlet config on init and, on each service call, saves
 * the request's HTTP session in a field before handing off to the abstract _jspService. The
 * helpers that read session attributes ("user", "locale", "currRfx") use that field, so they work
 * only while a request is being served. Other helpers format numbers and dates, escape HTML, and
 * choose page titles and summaries from the current RFx object's status and the logged-in user's
 * type.
 */
package wdf.jsp;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

import wdf.dataobject.BUObject;
import wdf.util.FCFormat;
import wdf.util.FCUtilities;

public abstract class RfxJspPage implements HttpJspPage {
	protected javax.servlet.ServletConfig config;

	/**
	 * Reassigned at the start of every service call; before the first request it is null, and any
	 * helper that reads it would then throw a NullPointerException.
	 */
	protected javax.servlet.http.HttpSession session;

	String helpPageKey;
	
	public abstract void _jspService(
			HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException;

	/**
	 * Final so that subclasses hook teardown through jspDestroy rather than overriding destroy.
	 */
	public final void destroy() {
		jspDestroy();
	}

	public javax.servlet.ServletConfig getServletConfig() {
		return config;
	}

	public void jspDestroy() {
	}

	public void jspInit() {
	}

	public String getServletInfo() {
		return "Generated JSP Servlet: class=" + getClass().getName();
	}

	public void init(javax.servlet.ServletConfig config)
			throws javax.servlet.ServletException {
		// Config is stored before jspInit runs, so an overriding jspInit can already call
		// getServletConfig.
		this.config = config;
		jspInit();
	}

	// Synchronized: the session field belongs to the one request being served.
	public final synchronized void service(
			javax.servlet.ServletRequest request,
			javax.servlet.ServletResponse response)
			throws javax.servlet.ServletException, IOException {
		// getSession(true) creates a session when none exists, so the field is non-null inside
		// _jspService.
		this.session = ((javax.servlet.http.HttpServletRequest) request)
				.getSession(true);

		_jspService((javax.servlet.http.HttpServletRequest) request,
				(javax.servlet.http.HttpServletResponse) response);
	}

	public BUObject getSessionUser()
	{
		// Returns null when no "user" attribute is set; isRfxOwner dereferences the result and
		// would then throw.
		return (BUObject)session.getAttribute("user");
	}
	/*
	 *  BUObject의 값에 Format을 적용하여 결과를 반환한다.
	 */
	public String format(Object bean, String property, String type) {
		// Only a BUObject bean with type "DATE" or "NUMBER" yields a value; any other bean or type
		// gives "". The type argument must be non-null because equals is called on it.
		if (bean == null)
			return "";

		String returnValue = "";

		if (bean instanceof BUObject) {

			if (type.equals("DATE")) {
				returnValue = FCUtilities.toDateDispFormat(((BUObject) bean)
						.get(property));
			}

			else if (type.equals("NUMBER")) {
				// NUMBER returns the raw property text without any digit grouping.
				returnValue = ((BUObject) bean).get(property);
			}
		}

		if (returnValue == null) {
			returnValue = "";
		}

		return returnValue;
	}

	/*
	 * DoubleType 을 String으로 변환
	 */
	public String formatDoubleToNumberString(double db , int precision) {
		Locale locale = (Locale) session.getAttribute("locale");
		FCFormat formatter = new FCFormat(7,locale);
		formatter.setPrecision(precision);
		return formatter.formatDoubleToNumberString(db);
	}
	/*
	 * String replace
	 */
	public String format(Object object) {
		if (object == null) {
			return "";
		}
		// Escapes the five HTML-special characters and copies everything else, so "a<b & 'c'"
		// becomes "a&lt;b &amp; &#39;c&#39;". Null gives "".
		String string = object.toString();
		int stringLength = string.length();
	    int i = 0;
	    StringBuffer sb = new StringBuffer(stringLength);
	    while (i < stringLength) {
	        char c;
	        switch ((c = string.charAt(i++))) {
	        case '<':
	            sb.append("&lt;");
	            break;
	        case '>':
	            sb.append("&gt;");
	            break;
	        case '&':
	            sb.append("&amp;");
	            break;
	        case '"':
	            sb.append("&quot;");
	            break;
	        case '\'':
	            sb.append("&#39;");
	            break;
	        default:  sb.append(c);
	        }
	    }
		return sb.toString();
	}
	
	/**
	 * Rounds to a whole number with thousands grouping, e.g. 1234567.6 becomes "1,234,568".
	 */
	public String formatwon( double d ) {
		DecimalFormat deformat = new DecimalFormat( "#,##0" );
		return deformat.format( d ); 

	}
	
	public String formatNumber( double d ) {
		// Keeps at most two decimals and drops trailing zeros: 1234.5 gives "1,234.5" and 0.126
		// gives "0.13".
		DecimalFormat deformat = new DecimalFormat( "#,##0.##" );
		return deformat.format( d ); 

	}

	public String formatNumber( String d ) {
		// Null or empty input gives ""; any other non-numeric text makes parseDouble throw
		// NumberFormatException.
		if( d == null || d.equals("") ) return "";
		
		DecimalFormat deformat = new DecimalFormat( "#,##0.##" );
		return deformat.format( Double.parseDouble(d) ); 

	}
	
	public String formatZero( String d ) {
		// Same as formatNumber(String), except that missing input shows "0" instead of "".
		if( d == null || d.equals("") ) return "0";
		else                            { 
			DecimalFormat deformat = new DecimalFormat( "#,##0.##" );
			return deformat.format( Double.parseDouble(d) ); 
		}

	}
	
	public double toDouble( String d ) {
		if( d == null || d.equals("") ) return 0;
		else                            return Double.parseDouble(d); 

	}
	
	public String formatDate( String dt ) {
		// Only an 8-character value is split 4/2/2 with slashes, so "12345678" becomes
		// "1234/56/78"; any other length returns "".
		if( dt == null || dt.length() != 8 ) return "";
		else                      return dt.substring(0,4) + "/" + dt.substring(4,6) + "/" + dt.substring(6,dt.length());
	}
	
	// RFX의 소유자가 맞는지 확인
	public boolean isRfxOwner(BUObject rfx)
	{
		System.out.println("ADDEDBY ==> "+rfx.get("ADDEDBY"));
		System.out.println("userid ==> "+this.getSessionUser().get("userid"));
		// Plain string equality between the RFx creator and the session user's userid.
		if(rfx.get("ADDEDBY").equals(this.getSessionUser().get("userid")))
			return true;
		else
			return false;			
	}
	
	// 로그인 사용자가 MP 업체인가?
	public boolean isMP() 
	{
		BUObject user = (BUObject)session.getAttribute("user");
		
		// Throws if no user is logged in, because the session attribute is then null; isSupplier
		// and isBuyer behave the same way.
		return user.get("usertype").equals("1");
	}
	
	// 로그인 사용자가 Supplier 업체인가?
	public boolean isSupplier() 
	{
		BUObject user = (BUObject)session.getAttribute("user");
		
		return user.get("usertype").equals("2");
	}
	
	// 로그인 사용자가 구매 업체인가?	
	public boolean isBuyer() 
	{ 
		BUObject user = (BUObject)session.getAttribute("user");
		
		return user.get("usertype").equals("3");
	}
	
	// 페이지 중앙 title을 결정한다.
	public String getPageSubTitle()
	{
	    String rfx_type = getRfxTypeName(); // 견적, 입찰, 역경매
	    String subTitle = "";
	    
	    if (isSupplier()) {
			
		String status = getCurrentBUObject().get("status");
		// Suppliers get three titles: status 4 shows submit, 5 shows closed, and anything else
		// shows view. A non-numeric status throws NumberFormatException.
		switch (Integer.parseInt(status)) {
		case 4: 
			subTitle = rfx_type+" 제출";
			break;
		case 5: 
			subTitle = rfx_type+" 종료"; 
			break;
		default:	
			subTitle = rfx_type+" 조회";
		}
			
	    }else{ 
			String status = getCurrentBUObject().get("status");
			switch(Integer.parseInt(status)){ 
			case -1: 
				subTitle = rfx_type+" 작성";        
			    break; 
			case 0:
				subTitle = rfx_type+" 작성";
				break;    
			case 1:
				subTitle = rfx_type+" 조회";
				break;	
			case 4: 
				subTitle = rfx_type+" 조회"; 
				break; 
				
			case 5 :
				    // At status 5 the title depends on whether a winning bid item is already
				    // recorded on the RFx.
				    if (isHoldSuccessfulbid()) {
				    	subTitle = "낙찰자 선정품의 대기";
				    }else{
				        subTitle = rfx_type+" 처리대기";
				    }
				break; 
			case 8:
				subTitle = rfx_type+" 낙찰자 선정완료 "; 
				break;					
			default :  subTitle = rfx_type+" 조회"; 
			}	    	
	    }
	    return subTitle;
	}
	
	public boolean isHoldSuccessfulbid() {
		// A non-empty successful_bid_wrefitem value counts as a held winning bid.
		return !getCurrentBUObject().get("successful_bid_wrefitem").equals("");
	}
	
	public BUObject getCurrentBUObject()
	{
		// Falls back to a new empty BUObject, so callers receive an object instead of null when no
		// RFx is in the session.
		if (session.getAttribute("currRfx") != null)
			return (BUObject)session.getAttribute("currRfx");
		else
			return new BUObject();
	}
	public String getRfxType(){
		return getCurrentBUObject().get("rfx_type");
	}
	public String getRfxTypeName(){
		String rfx_type = getCurrentBUObject().get("rfx_type");
		// Any rfx_type other than RFQ or RFB is labeled as a reverse auction.
		if (rfx_type.equals("RFQ")) return "견적";
		else if (rfx_type.equals("RFB")) return "입찰";
		else  return "역경매";
	}
	public String getPageInfoSummary() {
		
		// The returned name is discarded.
		getRfxTypeName();
		String summary = "";
		
		System.out.println("status : "+getCurrentBUObject());
	    if (isSupplier()) {			
			String status = getCurrentBUObject().get("status");

			// Suppliers get specific text only for status 200 (announced) and 210 (submit); every
			// other status gets the closed-RFx text.
			switch(Integer.parseInt(status)){ 
			   case 200:
					  summary = "공고중인 RFx 의 상세 내용 조회 화면입니다. 시작시간이 되면 진행중 목록으로 이동합니다. ";
			   break;
			   case 210:
					  summary = "RFx 정보를 작성하여 제출 버튼을 누르십시오.";
			   break;
			   default:   
				  summary = "종료된  RFx 의 상세 내용 조회 화면입니다. ";
				  break; 
			}
	    }else{		    	
		    	// RFX의 상태를 알아온다.
				String status = getCurrentBUObject().get("status");
				// 상태 별로 해당 정보를 구성한다.
				switch (Integer.parseInt(status)) {
					case -1 :
							summary = "RFx 작성 화면입니다. 기본정보, 아이템정보, Parameter정보, 업체정보 등을 등록하십시오.";
							break;
					
					case 100 :
							summary = "RFx 작성 화면입니다. 기본정보, 아이템정보, 업체정보 등을 등록하십시오.";
							break;
					case 200 :
						summary = "공고 중인 RFx 의 상세 내용 조회 화면입니다. ";
						break;
					case 210 :
						summary = "진행중인 RFx 의 상세 내용 조회 화면입니다. ";
						break;
					case 220 :
						summary = "낙찰자 선정을 진행하십시오.";
						break;
					case 300:							
						summary = "낙찰자가 선정된 RFx의 상세 내용 조회 화면입니다.";
						break;				
					case 310:
						summary = "유찰된 RFx의 상세 내용 조회 화면입니다.";
						break;
					case 320:
						summary = "낙찰자가 선정된  RFx의 결재 상세 내용 조회 화면입니다.";
						break;
					case 400:
						summary = "계약되거나 유찰된 History RFx의 상세 내용 조회 화면입니다.";
						break;
					case 430:
						summary = "유찰된 RFx의 상세내용조회화면입니다.";
						break;
					default :
							summary = "";
				}
	    }		
		return summary;
	}
	public boolean isSuccessfulRfx(BUObject rfx)
	{
		// Returns true at the first vendor whose is_winner is "Y"; an empty vendor list gives
		// false.
		for (int i=0; i<rfx.getObjectStore("rfxvendors").size(); i++)
		{
			BUObject rfxvendor = (BUObject)rfx.getObjectStore("rfxvendors").get(i);
			
			if (rfxvendor.get("is_winner").equals("Y")) return true;
		}
		return false;
	}
	
	public String getToday()
	{
		// Formats the current server-clock date in the default time zone as yyyy-MM-dd.
		java.text.SimpleDateFormat d = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String dateStr = d.format(new java.util.Date());
		return dateStr;
	}
}
