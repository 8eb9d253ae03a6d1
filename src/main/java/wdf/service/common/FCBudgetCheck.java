/*
 * Checks ordered lines against department and account budgets and changes a budget's current
 * amount, running named statements of the mpbuyermanagement query set through the inherited
 * execute and reading rows with as.fetchRow after each one. budgetOverCheck empties a temporary
 * table, stages the lines that need checking, validates department and account codes per line,
 * then compares each current amount against its staged price. It returns a two-element array whose
 * second element is "ERROR" on failure and whose elements stay null on success. The update methods
 * first write a budget history row through FCDataModifyHistory and only then run the batch update.
 */
package wdf.service.common;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import wdf.core.framework.db.FCParameter;
import wdf.core.framework.db.FCQueryResult;
import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.FCException;
import wdf.util.StringUtils;

public class FCBudgetCheck extends BUObject_ServiceImpl {

    private static final long serialVersionUID = 1L;
    /**
     * Set to the same query set name at the start of each public method, before any statement is
     * looked up.
     */
    private String queryId = "";

    public String[] budgetOverCheck(ArrayList beanList)
            throws FCException {
        queryId = "mpbuyermanagement";

        // Both elements stay null unless a check fails, so a null second element means the lines
        // passed.
        String[] rtnMsg = new String[2];

        // Runs before the loop so the TEMP_TABLE_INSERT rows below are the ones SELECT_CUR_AMOUNT
        // reads at the end.
        execute(getSql(queryId, "TEMP_TABLE_DELETE"));

        FCParameter param = null;
        FCQueryResult rsAmt = null;

        int ckSAP = 0;
        // Counts staged lines; the amount comparison after the loop runs only when it is above
        // zero.
        int ckMP = 0;
        FCQueryResult rsUserInfo = null;


        System.out.println("=================" + rsUserInfo + "=======================");
        for (int i = 0; i < beanList.size(); i++) {
            // Throws ClassCastException if the list holds anything other than FCBudgetBean.
            FCBudgetBean budgetBean = (FCBudgetBean) beanList.get(i);

            param = new FCParameter();
            param.add(budgetBean.getURefItem(), Types.VARCHAR);
            super.execute(queryId, getSql(queryId, "SELECT_USER_ACC_INFO"), param);

            System.out.println("======================2====" + param + "==================");
            logger.debug("1111===");
            // Only the first row is read; no row stops the whole check with an error before any
            // later line is looked at.
            rsUserInfo = as.fetchRow();
            if (rsUserInfo == null) {
                rtnMsg[0] = "주문자 정보가 존재하지 않습니다.";
                rtnMsg[1] = "ERROR";
                logger.debug("3333===");
                return rtnMsg;
            }

            // Lines whose user lacks USEBUDGETFLAG skip both staging and code validation.
            if (StringUtils.isYes(rsUserInfo.getString("USEBUDGETFLAG"))) {
                //SAP 연동 예산인 경우는 temp_table에 등록하지 않으므로 예산 초과 체크 대상이 아님
                if (!StringUtils.isYes(rsUserInfo.getString("BUDGETFLAG"))) {
                    // A fresh parameter list for the six insert values, in the positional order
                    // the insert statement takes.
                    param = new FCParameter();
                    logger.debug("2222===");
                    param.add(rsUserInfo.getString("UCOMPANYREF"), Types.NUMERIC);
                    param.add(budgetBean.getDeptCode(), Types.VARCHAR);
                    param.add(budgetBean.getAccCode(), Types.VARCHAR);
                    param.add(budgetBean.getInvoiceDate(), Types.VARCHAR);
                    param.add(budgetBean.getPrice(), Types.NUMERIC);
                    param.add(budgetBean.getQty(), Types.NUMERIC);

                    super.execute(queryId, getSql(queryId, "TEMP_TABLE_INSERT"), param);
                    ckMP++;
                }

                // Reuses param: it empties either the six insert values or, when no insert ran,
                // the user lookup value before the check values are added.
                param.clear();
                // User reference and department code are bound twice, so the check statement takes
                // five values in this order.
                param.add(budgetBean.getURefItem(), Types.INTEGER);
                param.add(budgetBean.getDeptCode(), Types.VARCHAR);

                param.add(budgetBean.getURefItem(), Types.INTEGER);
                param.add(budgetBean.getDeptCode(), Types.VARCHAR);
                param.add(budgetBean.getAccCode(), Types.VARCHAR);

                super.execute(queryId, getSql(queryId, "CHK_KOSTL_SAKTO"), param);
                FCQueryResult rs = null;
                // A missing result row lets the line pass; a zero department or account count
                // stops the check with an error.
                if ((rs = as.fetchRow()) != null) {
                    if (StringUtils.toInt(rs.getString("DEPT_CNT")) == 0) {
                        rtnMsg[0] = "비용부서코드가 해당 고객사에 존재하지 않습니다. ";
                        rtnMsg[1] = "ERROR";
                        return rtnMsg;
                    }
                    if (StringUtils.toInt(rs.getString("ACC_CNT")) == 0) {
                        rtnMsg[0] = "계정코드가 해당 고객사에 존재하지 않습니다.";
                        rtnMsg[1] = "ERROR";
                        return rtnMsg;
                    }
                }
            }
        }
        if (ckMP > 0) {
            // Runs once after all lines are staged, so budgets are compared against the totals of
            // this call's lines.
            super.execute(queryId, getSql(queryId, "SELECT_CUR_AMOUNT"));

            if (as == null) {
                rtnMsg[0] = "관련 비용부서 및 계정코드가 존재하지 않습니다.";
                rtnMsg[1] = "ERROR";
                return rtnMsg;
            }
            BigDecimal curAmount;
            BigDecimal priceMp;

            boolean isResultNull = true;
            // Each returned row needs CUR_AMOUNT at least PRICE_MP; e.g. 1000 against 1200 fails,
            // 1200 against 1200 passes.
            while ((rsAmt = as.fetchRow()) != null) {
                isResultNull = false;

                // A non-numeric column value throws out of the method instead of producing an
                // error message.
                curAmount = new BigDecimal(rsAmt.getString("CUR_AMOUNT"));
                priceMp = new BigDecimal(rsAmt.getString("PRICE_MP"));
                logger.debug("CUR_AMOUNT===" + curAmount.toString());
                logger.debug("PRICE_MP===" + priceMp.toString());
                if (curAmount.compareTo(priceMp) == -1) {
                    //예산이 부족하므로 return 한다.
                    rtnMsg[0] = "예산 초과 범위를 입력하셨습니다.";
                    rtnMsg[1] = "ERROR";
                    return rtnMsg;
                }
            }

            logger.debug("isResultNull" + isResultNull);
            // Staged lines with no amount row mean no usable budget exists for them.
            if (isResultNull) {
                //예산이 없음으로 return 한다.
                rtnMsg[0] = "선택한 계정은 사용할 수 있는 예산이 없습니다.";
                rtnMsg[1] = "ERROR";
                return rtnMsg;
            }
        }
        return rtnMsg;
    }

    //예산 현재금액 차감 (이력 등록 후 갱신)
    public void updateCurAmountMinus(String pCompanyref, String pDeptCode, String yyyymmdd, String amt, String accCode)
            throws FCException {
        queryId = "mpbuyermanagement";

        FCDataModifyHistory fcHistory = new FCDataModifyHistory();
        // accSeq is passed empty, so historyBudget keys the row by accCode and throws if accCode
        // is empty; flag "20" and the year-month of yyyymmdd complete the key.
        fcHistory.historyBudget("", pDeptCode, pCompanyref, StringUtils.getYYYYMM(yyyymmdd), StringUtils.dayBranch(StringUtils.getMonth(yyyymmdd)), accCode, "20");


        FCParameter param = new FCParameter();
        // amt comes first, then company, department, account, company again and year-month, in the
        // statement's positional order.
        param.add(amt, Types.NUMERIC);

        param.add(pCompanyref, Types.VARCHAR);
        param.add(pDeptCode, Types.VARCHAR);
        param.add(accCode, Types.VARCHAR);
        param.add(pCompanyref, Types.VARCHAR);
        param.add(StringUtils.getYYYYMM(yyyymmdd), Types.VARCHAR);

        super.execute(queryId, getSql(queryId, "UPDATE_BUDGET_CUR_AMOUNT_BATCH"), param);
    }

    //예산 현재금액 가산 (이력 등록 후 갱신)
    public void updateCurAmountPlus(String pCompanyref, String pDeptCode, String yyyymmdd, String amt, String accCode)
            throws FCException {
        queryId = "mpbuyermanagement";

        FCDataModifyHistory fcHistory = new FCDataModifyHistory();
        fcHistory.historyBudget("", pDeptCode, pCompanyref, StringUtils.getYYYYMM(yyyymmdd), StringUtils.dayBranch(StringUtils.getMonth(yyyymmdd)), accCode, "20");


        // Same values and order as updateCurAmountMinus; only the statement differs.
        FCParameter param = new FCParameter();
        param.add(amt, Types.NUMERIC);

        param.add(pCompanyref, Types.VARCHAR);
        param.add(pDeptCode, Types.VARCHAR);
        param.add(accCode, Types.VARCHAR);
        param.add(pCompanyref, Types.VARCHAR);
        param.add(StringUtils.getYYYYMM(yyyymmdd), Types.VARCHAR);

        super.execute(queryId, getSql(queryId, "UPDATE_BUDGET_CUR_AMOUNT_BATCH_PLUS"), param);
    }

    //사용자의 회사코드를 조회한 뒤 예산 현재금액 차감
    public void updateCurAmountInfo(String pUrefItem, String pDeptCode, String yyyymmdd, String amt, String acc_seq)
            throws FCException {
        queryId = "mpbuyermanagement";

        FCParameter param = new FCParameter();
        param.add(pUrefItem, Types.VARCHAR);
        // Looks up the user's company; acc_seq is passed on as the account code.
        super.execute(queryId, getSql(queryId, "SELECT_USER_ACC_INFO"), param);

        FCQueryResult rs = null;
        if ((rs = as.fetchRow()) != null) {
            updateCurAmountMinus(rs.getString("UCOMPANYREF"), pDeptCode, yyyymmdd, amt, acc_seq);
        } else {
            // No user row throws instead of updating, so no history row is written either.
            throw new FCException("회사코드가 없습니다.");
        }

    }

}
