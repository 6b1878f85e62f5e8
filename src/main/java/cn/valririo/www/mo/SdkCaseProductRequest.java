/*
 * Carries one unpack-by-need request as a mutable bean. Every field has a getter and a setter, so
 * the request can be filled from a stored row or built field by field.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * An unpack-by-need request: open enough cases of the small item caseItemProductUid to give it
 * at least atLeastNeedCaseItemProductStock; a row of the local caseRequest table when made offline.
 */
public class SdkCaseProductRequest {
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long unPackUid;
    private long caseItemProductUid;
    /**
     * The minimum stock the small item must reach. It is null until set, because BigDecimal has no
     * primitive default.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * Kept as text; its format is whatever the setter received.
     */
    private String createTime;
    private long caseProductItemRuleUId;
    /**
     * Boxed, so null is possible and stays distinct from every operate type value.
     */
    private Integer operateType;

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }
}
