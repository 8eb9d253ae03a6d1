package wdf.dataobject;

/**
 * The result of a failed service call, carrying its error number.
 */
public class BUError extends BUObject<String, Object> {

	private static final long serialVersionUID = 1L;

	public void setErrornumber(String errornumber) {
		put("errornumber", errornumber);
	}

	public int getErrornumber() {
		return getInt("errornumber");
	}
}
