/*
 * Groups two plain holders with public fields and no methods. The outer holder wraps a list of
 * per-rule entries, and each entry pairs a subsidy rule uid with the amount of that subsidy that
 * remains.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

/**
 * What the back end holds for a customer beside his account: his subsidies.
 */
public class CustomerAttachedInfo {

    /** A customer's subsidies, one entry per subsidy rule. */
    public static class SubsidyAmountStatitis {
        public List<SubsidyAmount> subsidyAmountStatitis;
    }

    /** One subsidy rule's amounts for the customer: what is left of it to pay with. */
    public static class SubsidyAmount {
        public long subsidyRuleUid;
        public BigDecimal remainsSubsidyAmount;
    }
}
