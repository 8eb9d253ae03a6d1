package irudamro.common.service.impl;

import java.sql.Types;

import wdf.core.framework.db.FCParameter;
import wdf.dataobject.BUObject;
import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.FCException;

/**
 * Writes the access log (query set accesslog).
 */
public class BUAccessLog_ServiceImpl extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "userid", "action", "comment", "actiontype", "userip", "inittime", "endtime", "accesstime" };

	public void addAccessLog(BUObject access) throws FCException {
		FCParameter param = new FCParameter();
		for (int i = 0; i < COLUMNS.length; i++) {
			param.add(access.get(COLUMNS[i]), i < 5 ? Types.VARCHAR : Types.NUMERIC);
		}
		execute("accesslog", getSql("accesslog", "INSERT_ACCESS_LOG"), param);
	}
}
