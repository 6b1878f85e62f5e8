/*
 * Prints the recharge receipt. The constructor takes the fixed figures, and optional setters add
 * the rule, pay method, guiders and cards. toPrintStrings builds the lines top to bottom, leaving
 * out each optional line whose value was not set. setPayMethodName is the only place here that
 * sets the drawer flag after construction.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;
import format.ChargeRuleFormatter;
import print.PrintHelper;
import print.Printer;
import ram.ReceiptHeader;

/**
 * The receipt of a customer recharge: store header, the customer, what was paid and given, the
 * balance after it, the rule, pay method, guiders and the customer's shopping cards, the cashier
 * and time, then the footer. A cash recharge opens the drawer.
 */
public class ShoppingCardRechargeTicket extends BasePrintJob {
    /**
     * May be null; the cashier line is then left out.
     */
    private final CashierData session;
    private final SdkCustomer customer;
    private final BigDecimal money;
    private final BigDecimal rechargeAmount;
    private final BigDecimal giftAmount;
    private final String datetime;
    /**
     * The four fields below are optional and stay null unless their setters are called.
     */
    private List<SdkGuider> guiders;
    private ChargeRule chargeRule;
    private List<SdkShoppingCard> shoppingCards;
    private String payMethodName;

    /** money: the customer's balance before the recharge. */
    public ShoppingCardRechargeTicket(CashierData session, SdkCustomer customer, BigDecimal money, BigDecimal rechargeAmount,
                                      BigDecimal giftAmount, String datetime) {
        this.session = session;
        this.customer = customer;
        this.money = money == null ? BigDecimal.ZERO : money;
        // Not defaulted like money and giftAmount: the balance line adds it with BigDecimal.add,
        // which throws on null.
        this.rechargeAmount = rechargeAmount;
        this.giftAmount = giftAmount == null ? BigDecimal.ZERO : giftAmount;
        this.datetime = datetime;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setShoppingCards(List<SdkShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
        // Compared with the localized cash name, so only an exact match opens the drawer; a later
        // call with another name turns it off again.
        needOpenDrawer = getResourceString(R.string.pay_by_cash).equals(payMethodName);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and helper are stored first, since every line below is built through them.
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        String end = printer.lineEnd;
        List<String> lines = new ArrayList<>(ReceiptHeader.instance.storeHeaderLines(printUtil));
        lines.addAll(printUtil.titleLines(getResourceString(R.string.recharge_ticket_title)));
        // The customer is used without a null check, so one must be given.
        lines.add(getResourceString(R.string.recharge_ticket_customer, customer.getName(), customer.getNumber()) + end);
        lines.add(getResourceString(R.string.recharge_ticket_amount, NumberUtil.formatAmount(rechargeAmount)) + end);
        lines.add(getResourceString(R.string.recharge_ticket_gift, NumberUtil.formatAmount(giftAmount)) + end);
        // The balance after the recharge is the old balance plus the paid amount plus the gift:
        // 100 + 50 + 10 gives 160.00.
        lines.add(getResourceString(R.string.recharge_ticket_balance, NumberUtil.formatAmount(money.add(rechargeAmount).add(giftAmount))) + end);
        if (chargeRule != null) {
            lines.add(getResourceString(R.string.recharge_ticket_rule, ChargeRuleFormatter.format(chargeRule)) + end);
        }
        if (payMethodName != null) {
            lines.add(getResourceString(R.string.recharge_ticket_pay_method, payMethodName) + end);
        }
        // An empty guider list prints no line; two guiders print as "A,B".
        if (guiders != null && !guiders.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (SdkGuider guider : guiders) {
                names.append(names.length() > 0 ? "," : "").append(guider.getName());
            }
            lines.add(getResourceString(R.string.recharge_ticket_guider, names.toString()) + end);
        }
        // One line per card, with its balance.
        if (shoppingCards != null) {
            for (SdkShoppingCard card : shoppingCards) {
                lines.add(getResourceString(R.string.recharge_ticket_card, card.getName(), NumberUtil.formatAmount(card.getBalance())) + end);
            }
        }
        lines.add(printUtil.dividerLine());
        // The cashier line needs both a session and a signed-in cashier.
        SdkCashier cashier = session == null ? null : session.getLoginCashier();
        if (cashier != null) {
            lines.add(getResourceString(R.string.recharge_ticket_cashier, cashier.getName() + "-" + cashier.getJobNumber()) + end);
        }
        lines.add(getResourceString(R.string.recharge_ticket_time, datetime) + end);
        lines.addAll(ReceiptHeader.instance.footerLines(printUtil, true));
        return lines;
    }
}
