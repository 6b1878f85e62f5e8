/*
 * Describes a payment method and keeps a static list of known methods, which starts with cash
 * alone. Lookups by code search this list in order. The code is a nullable Integer, so every code
 * check tests for null first. Predicates sort a method into online and scan kinds by code or flag.
 * NULL() builds a new placeholder each call, with code -1 and empty names, and does not add it to
 * the list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A payment method (code 1 is cash).
 */
public class SdkCustomerPayMethod implements Serializable {
    /**
     * An Integer that may be null, which is why each comparison below checks for null before
     * unboxing it.
     */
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
        cash.setApiName("Cash");
        // Added when the class loads, so a lookup of code 1 finds cash before any other method is
        // registered.
        payMethods.add(cash);
    }

    /** The known method with this code, or null. */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        for (SdkCustomerPayMethod method : payMethods) {
            // The null check stops a NullPointerException when a code is unboxed; Integer == int
            // compares by value, so code 1 matches 1.
            if (method.getCode() != null && method.getCode() == code) {
                return method;
            }
        }
        return null;
    }

    /** Paid through the general open-pay (unified payment) service. */
    private boolean generalOpenPay;
    /** A group pay: the method actually used is fetched from the merge setting. */
    private boolean groupPay;

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public boolean isGroupPay() {
        return groupPay;
    }

    public void setGroupPay(boolean groupPay) {
        this.groupPay = groupPay;
    }

    /** An online method paid with the customer's code (Alipay 11, WeChat 13, open pay), not face pay. */
    public boolean isOnlinePayExcludeFacePay() {
        // Code 13 gives true; code 1 with generalOpenPay false gives false; a null code is true
        // only when generalOpenPay is set.
        return (code != null && (code == 11 || code == 13)) || generalOpenPay;
    }

    /** The empty method an unchosen pay item holds. */
    public static SdkCustomerPayMethod NULL() {
        // A new object on every call, so placeholders are never the same instance and must be
        // spotted by their code of -1; its enable stays at 0 and its apiName stays null.
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(-1);
        method.setName("");
        method.setDisplayName("");
        return method;
    }

    /** The channel recharges of this build come through (its client type). */
    public static String getRechargeChannelCode() {
        // A fixed string, the same on every call.
        return "ANDROID_PAD_AIDININGCAR";
    }

    /** The answer to fetching the method a group pay merges into. */
    public interface PayMethodMergeSettingListener {
        void success(SdkCustomerPayMethod merge);

        void error(String errorInfo);
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /** A scan payment through the Lakala terminal (its takings are listed together with the other scan payments). */
    public boolean isLklPayScan() {
        // A null code gives false here, as it does in the two checks below.
        return code != null && code == -10003;
    }

    /** A scan payment through the Fuiou terminal. */
    public boolean isFuiouScan() {
        return code != null && code == -30002;
    }

    /** A scan payment through the UnionPay terminal. */
    public boolean isUnionScan() {
        return code != null && code == -30003;
    }
}
