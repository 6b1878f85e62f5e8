/*
 * Serializable card record linking a card uid to the customer uid that holds it and the rule uid
 * it was issued under, with a name and a balance.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A customer's shopping (stored-value) card, issued under a card rule, with its balance. */
public class SdkShoppingCard implements Serializable {
    private long uid;
    private long customerUid;
    private long shoppingCardRuleUid;
    private String name;
    /**
     * The balance is null until set, and the setter accepts any value, including a negative one.
     * Checking a purchase against the balance is left to the callers.
     */
    private BigDecimal balance;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
