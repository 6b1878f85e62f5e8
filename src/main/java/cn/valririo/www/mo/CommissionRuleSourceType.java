/*
 * Has a single constant, so every commission rule carries this same source.
 */
package cn.valririo.www.mo;

/** What a guider's commission is earned on. */
public enum CommissionRuleSourceType {
    SHOPPINGCARD_RECHARGE
}
