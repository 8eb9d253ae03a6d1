/*
 * Writes history rows for order items, budgets, unit prices and RFX results, each by running one
 * named insert from the history query set. Every method first rejects missing keys through
 * StringUtils.checkNullData with an FCException, then binds its values positionally, most
 * including the current user's reference from the inherited userInfoDTO. historyBudget and
 * historyPrices also hand a map to getSql together with the statement name.
 */
package wdf.service.common;

import java.sql.Types;
import java.util.HashMap;

import wdf.core.framework.db.FCParameter;
import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.FCException;
import wdf.util.StringUtils;

public class FCDataModifyHistory extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;
	private String queryId = "history";
	
	/**
     * 발주추가 이력 처리
     * @param gubun
     * @param preValue
     * @param postValue
     * @param pComment
     * @param pSorefItem
     * @param pErpItemNo
     * @throws FCException
     */
    public void historyOrderItem(String gubun, String preValue, String postValue, String pComment, String pSorefItem, String pErpItemNo) throws FCException {

        // Only pSorefItem and pErpItemNo are required; the other values may be null.
        String[] checkKey = {pSorefItem, pErpItemNo};
        if(StringUtils.checkNullData(checkKey)){
            throw new FCException("Key Null History Insert");
        }

        FCParameter param = new FCParameter();

        param.add(gubun, Types.VARCHAR);
        param.add(preValue, Types.ROWID);
        param.add(postValue, Types.VARCHAR);
        // The user reference is bound as INTEGER here but as VARCHAR in the other methods.
        param.add(userInfoDTO.getuRefItem(), Types.INTEGER);
        param.add(pComment, Types.VARCHAR);
        param.add(pSorefItem, Types.INTEGER);
        param.add(pErpItemNo, Types.VARCHAR);

        super.execute(queryId, getSql(queryId, "INSERT_ORDER_HISTORY"), param);

    }

    /**
     * 예산 이력 처리
     * @param accSeq
     * @param deptCode
     * @param companyRef
     * @param yyyyMM
     * @param branch
     * @param accCode
     * @param flag
     * @throws FCException
     */
    public void historyBudget(String accSeq, String deptCode, String companyRef, String yyyyMM, String branch, String accCode, String flag) throws FCException {
    	HashMap hmParam = new HashMap();
    	
        // accSeq and accCode are left out of this check and handled below, where at least one of
        // them must be non-empty.
        String[] checkKey = {deptCode, companyRef, yyyyMM, flag};
        if(StringUtils.checkNullData(checkKey)){
            throw new FCException("Key Null History Insert");
        }
        
        // accSeq wins when both are given; e.g. accSeq "12" with accCode "A1" puts only accseq in
        // the map.
        if(!StringUtils.isEmpty(accSeq)) {
        	hmParam.put("accseq", accSeq);
        }else {
        	if(StringUtils.isEmpty(accCode)) {
            	throw new FCException("BUDGET HISTORY ACC KEY ERROR");
            }else {
            	hmParam.put("acccode", accCode);	
            }
        }

        // Six positional values, with companyRef bound twice.
        FCParameter param = new FCParameter();

        param.add(userInfoDTO.getuRefItem(), Types.VARCHAR);
        param.add(flag, Types.VARCHAR);
        param.add(companyRef, Types.VARCHAR);
        param.add(deptCode, Types.VARCHAR);
        param.add(companyRef, Types.VARCHAR);
        param.add(yyyyMM, Types.VARCHAR);
        if(!StringUtils.isEmpty(accSeq)) {
        	hmParam.put("accseq", accSeq);
        }else if(!StringUtils.isEmpty(accCode)) {
        	hmParam.put("acccode", accCode);
        }
        
        // The map goes to getSql with the statement name, while the positional values go to
        // execute.
        super.execute(queryId, getSql(queryId, "INSERT_BUDGET_HISTORY", hmParam), param);

    }

    /**
     * 단가 이력 처리
     * @param gubun
     * @param preValue
     * @param postValue
     * @param pComment
     * @param pBplRefItem
     * @throws FCException
     */
    public void historyPrices(String gubun, String preValue, String postValue, String pComment, String pBplRefItem) throws FCException {

        // The previous value is a required key here and travels in the map to getSql instead of
        // the positional list.
        String[] checkKey = {preValue, pBplRefItem};
        if(StringUtils.checkNullData(checkKey)){
            throw new FCException("Key Null History Insert");
        }

        HashMap rowID = new HashMap();

        rowID.put("prevalue", preValue);
        FCParameter param = new FCParameter();

        param.add(gubun, Types.VARCHAR);
        param.add(postValue, Types.VARCHAR);
        param.add(userInfoDTO.getuRefItem(), Types.VARCHAR);
        param.add(pComment, Types.VARCHAR);
        param.add(pBplRefItem, Types.INTEGER);

        super.execute(queryId, getSql(queryId, "INSERT_PRICES_HISTORY", rowID), param);

    }

    /**
     * RFX 품목 결과 이력 처리
     * @param vendorRefItem
     * @throws FCException
     */
    public void historyRFXItemResult(String vendorRefItem) throws FCException {
        String[] checkKey = {vendorRefItem};
        if(StringUtils.checkNullData(checkKey)){
            throw new FCException("Key Null History Insert");
        }

        FCParameter param = new FCParameter();

        // Only the vendor reference is bound; unlike the other methods, no user reference is
        // recorded.
        param.add(vendorRefItem, Types.VARCHAR);

        super.execute(queryId, getSql(queryId, "INSERT_RFX_ITEM_RESULT_HISTORY"), param);

    }

    /**
     * RFX 결과 이력 처리
     * @param rfxWinnerRefItem
     * @throws FCException
     */
    public void historyRFXResult(String rfxWinnerRefItem) throws FCException {
        String[] checkKey = {rfxWinnerRefItem};
        if(StringUtils.checkNullData(checkKey)){
            throw new FCException("Key Null History Insert");
        }

        FCParameter param = new FCParameter();

        // User reference first, then the winner reference, in the statement's positional order.
        param.add(userInfoDTO.getuRefItem(), Types.VARCHAR);
        param.add(rfxWinnerRefItem, Types.VARCHAR);

        super.execute(queryId, getSql(queryId, "INSERT_RFX_RESULT_HISTORY"), param);

    }

}
