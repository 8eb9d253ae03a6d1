package irudamro.common.service.impl;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import wdf.core.framework.db.FCParameter;
import wdf.dataobject.BUObject;
import wdf.dataobject.BUObjectCache;
import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.FCException;

/**
 * Looks up the detail codes of a common code (query set commoncode).
 */
public class BUCommonCode_ServiceImpl extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;

	/** The detail rows (code, name) of cdNo with the given use flag. */
	public BUObjectCache getDetailCode(String cdNo, String useYn) throws FCException {
		FCParameter param = new FCParameter();
		param.add(cdNo, Types.VARCHAR);
		param.add(useYn, Types.VARCHAR);
		execute("commoncode", getSql("commoncode", "SELECT_DETAIL_CODE"), param);
		return as.getBUObjectCache();
	}

	/** The names alone of those rows, in order. */
	public Collection getDetailOnlyName(String cdNo, String useYn) throws FCException {
		Collection<String> names = new ArrayList<String>();
		for (Object row : getDetailCode(cdNo, useYn)) {
			names.add(((BUObject) row).get("name"));
		}
		return names;
	}
}
