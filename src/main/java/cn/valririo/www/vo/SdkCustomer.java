/*
 * A store member with uid, number, name, phone, money and category. The category is held both as a
 * uid and as an optional SdkCustomerCategory object. The setters change each of these separately,
 * so after an update the uid and the object can disagree unless both are set. Money is BigDecimal
 * and null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member (customer) of the store.
 */
public class SdkCustomer implements Serializable {
    private long uid;
    private String number;
    private String name;
    private String tel;
    /**
     * BigDecimal and null until set, so arithmetic on it must allow for a missing value.
     */
    private BigDecimal money;
    /**
     * A plain long that defaults to 0; nothing here keeps it equal to the uid of
     * sdkCustomerCategory.
     */
    private long customerCategoryUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    /**
     * Null until set, even when customerCategoryUid already holds a value.
     */
    private SdkCustomerCategory sdkCustomerCategory;

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }
}
