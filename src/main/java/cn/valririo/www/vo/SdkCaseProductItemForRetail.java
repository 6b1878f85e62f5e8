/*
 * One case rule row: a case product and the quantity of a single item product it contains. For
 * example, a caseItemProductQuantity of 12 means one case counts as 12 of the item, so 3 cases
 * come to 36 items. All fields have setters so a row can be filled column by column.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A case rule: one case product (caseProductUid) holds caseItemProductQuantity of a small item
 * (caseItemProductUid); a row of the local caseProductItemForRetail table.
 */
public class SdkCaseProductItemForRetail implements Serializable {
    /**
     * The row's own uid, separate from the two product uids it links.
     */
    private long uid;
    private long caseProductUid;
    private long caseItemProductUid;
    /**
     * BigDecimal and null until set; multiplying a count of cases by it gives the number of items,
     * and a null value makes that fail.
     */
    private BigDecimal caseItemProductQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }
}
