package wdf.service.implementation;

import irudamro.user.service.model.UserInfoDTO;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.FCQueryManager;
import wdf.core.framework.FCTransaction;
import wdf.core.framework.db.ActionProcess;
import wdf.core.framework.db.ConnectionManager;
import wdf.core.framework.db.FCParameter;
import wdf.service.BUObject_Service;
import wdf.util.FCException;

/**
 * Base of the services: SQL from the query catalogue, run on the data source of its query set
 * inside the current transaction.
 */
public class BUObject_ServiceImpl implements BUObject_Service, Serializable {

	private static final long serialVersionUID = 1L;

	protected transient Logger logger = Logger.getLogger(getClass());

	/** The current action process. */
	protected transient ActionProcess as = null;

	/** The user of the current transaction. */
	protected transient UserInfoDTO userInfoDTO = FCTransaction.getUserInfo();

	/** The query set of the last getSql. */
	private String lastQueryId = null;

	protected String getSql(String queryId, String sqlId) {
		return getSql(queryId, sqlId, null);
	}

	protected String getSql(String queryId, String sqlId, Map condition) {
		lastQueryId = queryId;
		return FCQueryManager.getQueryManager().getSql(queryId, sqlId, condition);
	}

	protected void execute(String sql) throws FCException {
		execute(lastQueryId, sql, null);
	}

	protected void execute(String sql, FCParameter param) throws FCException {
		execute(lastQueryId, sql, param);
	}

	protected void execute(String queryId, String sql) throws FCException {
		execute(queryId, sql, null);
	}

	protected void execute(String queryId, String sql, FCParameter param) throws FCException {
		String datasource = FCQueryManager.getQueryManager().getDataSource(queryId);
		as = ConnectionManager.getConnection(datasource, false).getActionProcess(false);
		if (param != null && param.getParameterCount() > 0) {
			as.executePrepared(sql, param);
		} else {
			as.execute(sql);
		}
	}
}
