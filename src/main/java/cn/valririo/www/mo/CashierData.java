package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCashier;

/**
 * The cashier on duty and the figures of the shift.
 */
public class CashierData {
    private SdkCashier loginCashier;
    /** When the cashier signed in (yyyy-MM-dd HH:mm:ss). */
    private String loginDatetime;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    /** Customer recharges of the shift: the money taken, the gifts given, the money by pay-method code. */
    private java.math.BigDecimal customerRechargeAmount = java.math.BigDecimal.ZERO;
    private java.math.BigDecimal customerGiftAmount = java.math.BigDecimal.ZERO;
    private final java.util.Map<Integer, java.math.BigDecimal> customerRechargeByPayMethod = new java.util.LinkedHashMap<>();

    /** Counts a customer recharge paid with payMethod into the shift. */
    public void chargeCustomerMoney(java.math.BigDecimal rechargeAmount, java.math.BigDecimal giftAmount, cn.valririo.www.vo.SdkCustomerPayMethod payMethod) {
        customerRechargeAmount = customerRechargeAmount.add(rechargeAmount);
        customerGiftAmount = customerGiftAmount.add(giftAmount == null ? java.math.BigDecimal.ZERO : giftAmount);
        customerRechargeByPayMethod.merge(payMethod.getCode(), rechargeAmount, java.math.BigDecimal::add);
    }

    public java.math.BigDecimal getCustomerRechargeAmount() {
        return customerRechargeAmount;
    }

    public java.math.BigDecimal getCustomerGiftAmount() {
        return customerGiftAmount;
    }

    public java.util.Map<Integer, java.math.BigDecimal> getCustomerRechargeByPayMethod() {
        return customerRechargeByPayMethod;
    }
}
