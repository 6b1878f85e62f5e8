/*
 * Records one deduction from a prepaid card. Only the constructor sets the values; the no-argument
 * constructor leaves all three null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a payment took from a prepaid (stored-value) card: the card, the amount and the balance left. */
public class PrepaidCardCost implements Serializable {
    private String cardNumber;
    private BigDecimal amount;
    /**
     * The balance left after the deduction; for example, 100 on the card less an amount of 30
     * leaves 70.
     */
    private BigDecimal balance;

    public PrepaidCardCost() {
    }

    public PrepaidCardCost(String cardNumber, BigDecimal amount, BigDecimal balance) {
        this.cardNumber = cardNumber;
        this.amount = amount;
        this.balance = balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }
}
