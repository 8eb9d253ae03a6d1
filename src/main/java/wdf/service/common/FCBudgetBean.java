/*
 * Holds one order line's budget inputs as strings for FCBudgetCheck.budgetOverCheck, which binds
 * them as query parameters, some typed VARCHAR and some NUMERIC.
 */
package wdf.service.common;

import java.io.Serializable;

public class FCBudgetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uRefItem;     //UREFITEM
    private String qty;     //품목수량
    private String accCode;     //계정코드
    private String deptCode;     //부서코드
    private String prefItem;     //입력자 REFITEM
    private String invoiceDate;
    private String price;     //가격

    public String getURefItem() {
        return uRefItem;
    }

    public void setURefItem(String refItem) {
        this.uRefItem = refItem;
    }

    /**
     * Every field except qty starts as an empty string; qty stays null until setQty is called, and
     * budgetOverCheck binds it as a NUMERIC parameter either way.
     */
    public FCBudgetBean() {
        setURefItem("");
        setAccCode("");
        setDeptCode("");
        setPrefItem("");
        setInvoiceDate("");
        setPrice("");
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getPrefItem() {
        return prefItem;
    }

    public void setPrefItem(String prefItem) {
        this.prefItem = prefItem;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
