/*
 * A serializable rule tied to a user id and a customer category uid. It holds an upgrade type with
 * a threshold value and an optional day count, and a downgrade type with a target value. All
 * fields are set one by one through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A customer category's automatic upgrade/downgrade rule.
 */
public class SdkAutoUpgradeRule implements Serializable {
    private int userId;
    private long categoryUid;
    private int upgradeType;
    /**
     * BigDecimal and null until set, so the threshold can hold a non-whole amount.
     */
    private BigDecimal value;
    /**
     * The only nullable number besides value; unboxing a null days into an int throws a
     * NullPointerException, so readers have to check it first.
     */
    private Integer days;
    private int degradeType;
    /**
     * A long, unlike the BigDecimal value, so this target can only be a whole number.
     */
    private long degradeToValue;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public int getDegradeType() {
        return degradeType;
    }

    public void setDegradeType(int degradeType) {
        this.degradeType = degradeType;
    }

    public long getDegradeToValue() {
        return degradeToValue;
    }

    public void setDegradeToValue(long degradeToValue) {
        this.degradeToValue = degradeToValue;
    }

}
