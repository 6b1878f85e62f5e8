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
}
