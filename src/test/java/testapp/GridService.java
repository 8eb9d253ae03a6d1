package testapp;

import java.sql.Types;

import wdf.core.framework.db.FCParameter;
import wdf.dataobject.BUObject;
import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.FCException;

/** A grid service as an application writes one: a Dataset for MiPlatform ("M"), rows otherwise ("V"). */
public class GridService extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;

	public Object search(BUObject param, String mode) throws FCException {
		FCParameter values = new FCParameter();
		values.add(param.get("USEYN"), Types.VARCHAR);
		execute("test", getSql("test", "GRID"), values);
		return "M".equals(mode) ? as.getResultDataset() : as.getBUObjectCache();
	}
}
