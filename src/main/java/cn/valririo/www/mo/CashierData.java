package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCashier;

/**
 * The cashier on duty and the figures of the shift.
 */
public class CashierData {
    private SdkCashier loginCashier;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }
}
