/*
 * A service written the way an application service is, used by the transaction and broker tests.
 * insert adds one code row through the test catalogue's INSERT_CODE query and returns the code.
 * The other two methods run insert first, then either close a connection or throw FCException
 * -20100, so a test can see how the row inserted before the failure is handled.
 */
package wdf.service.implementation;

import java.sql.Types;

import wdf.core.framework.db.FCParameter;
import wdf.util.FCException;

/** A service as an application writes one, for the transaction tests. */
public class Probe_ServiceImpl extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;

	public String insert(String code) throws FCException {
		FCParameter param = new FCParameter();
		param.add(code, Types.VARCHAR);
		param.add("probe", Types.VARCHAR);
		execute("test", getSql("test", "INSERT_CODE"), param);
		return code;
	}

	public String insertThenLoseConnection(String code) throws Exception {
		insert(code);
		as.getManagedConnection().getConnection().close();
		return code;
	}

	public String insertThenFail(String code) throws FCException {
		insert(code);
		// The broker test expects -20100 from the returned BUError.
		throw new FCException("probe failed", -20100);
	}
}
