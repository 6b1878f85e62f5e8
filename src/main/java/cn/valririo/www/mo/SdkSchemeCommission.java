/*
 * Pairs a guider type with the source of a commission rule, both as plain strings. It is
 * serializable so it can travel inside a serialized SdkSaleGuider.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** The commission scheme a sale guider earns under. */
public class SdkSchemeCommission implements Serializable {
    private String guiderType;
    /**
     * Free text; no value is checked here.
     */
    private String commissionRuleSourceType;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public String getCommissionRuleSourceType() {
        return commissionRuleSourceType;
    }

    public void setCommissionRuleSourceType(String commissionRuleSourceType) {
        this.commissionRuleSourceType = commissionRuleSourceType;
    }
}
