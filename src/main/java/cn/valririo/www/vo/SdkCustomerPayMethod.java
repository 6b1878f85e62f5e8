package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A payment method (code 1 is cash).
 */
public class SdkCustomerPayMethod implements Serializable {
    private Integer code;
    private String name;
    private String displayName;
    private int enable;
    /** Cash, CustomerBalance, AliPay, Wxpay... */
    private String apiName;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /** The payment methods the app knows; cash is always there. */
    public static final List<SdkCustomerPayMethod> payMethods = new ArrayList<>();

    static {
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setName("现金");
        cash.setDisplayName("现金");
        cash.setEnable(1);
        payMethods.add(cash);
    }

    /** The known method with this code, or null. */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        for (SdkCustomerPayMethod method : payMethods) {
            if (method.getCode() != null && method.getCode() == code) {
                return method;
            }
        }
        return null;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
}
