/*
 * Builds the receipt for buying a privilege card: the store header, then a title, cashier,
 * purchase time, first guider, the card with its sell price, the pay method and, when a customer
 * is given, member details with a masked phone number. toPrintStrings sets printer and printUtil
 * before buildLines uses them.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;
import print.Printer;
import print.PrintHelper;
import ram.AppState;
import ram.ReceiptHeader;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

public class PrivilegeCardPrinter extends BasePrintJob {
    private final SdkCustomerPayMethod payMethod;
    private final SdkCustomer customer;
    private final List<SdkGuider> guiders;
    private final SyncCustomerPrivilegeCardRule card;

    public PrivilegeCardPrinter(SyncCustomerPrivilegeCardRule card, SdkCustomer customer, SdkCustomerPayMethod payMethod, List<SdkGuider> guiders) {
        this.card = card;
        this.customer = customer;
        this.payMethod = payMethod;
        this.guiders = guiders;

        // The drawer opens only for pay method code 1; a null pay method leaves the inherited
        // default.
        if (payMethod != null) {
            needOpenDrawer = payMethod.getCode() == 1;
        }
    }

    private ArrayList<String> buildLines() {
        ArrayList<String> list = new ArrayList<>();

        list.addAll(printUtil.titleLines("购买权益卡"));
        // The cashier line is skipped when nobody is logged in.
        if (AppState.cashierData.getLoginCashier() != null) {
            list.add(getResourceString(R.string.cashier_str) + AppState.cashierData.getLoginCashier().getName() + "-" + AppState.cashierData.getLoginCashier().getJobNumber() + printer.lineEnd);
        }

        // The time is taken when the lines are built, not when the printer object is constructed.
        list.add(getResourceString(R.string.buy_time) + TimeUtil.now() + printer.lineEnd);

        // Only the first guider is printed.
        if (guiders != null && !guiders.isEmpty()) {
            list.add("导购员：" + guiders.get(0).getName() + printer.lineEnd);
        }
        // Quantity is fixed at one, and the amount shown is the card's sell price.
        list.add(card.getName() + " x 1" + printer.lineEnd);
        list.add(getResourceString(R.string.amount) + ": " + NumberUtil.formatDecimal(card.getSellPrice()) + printer.lineEnd);
        list.add(getResourceString(R.string.pin_print_pay_type) + ": " + payMethod.getDisplayName() + printer.lineEnd);
        if (customer != null) {
            list.add("会员信息" + printer.lineEnd);
            list.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineEnd);

            // 11位手机号中间四位打码
            String tel = customer.getTel();
            // Only 11-character numbers are masked, e.g. 13812345678 prints as 138****5678; other
            // lengths and empty values print unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                tel = tel.substring(0, 3) + "****" + tel.substring(7);
            }
            list.add(getResourceString(R.string.customer_tel_str) + tel + printer.lineEnd);
        }
        return list;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> lines = new ArrayList<>();

        // Store header lines come before the purchase details.
        lines.addAll(ReceiptHeader.instance.storeHeaderLines(printUtil));

        lines.addAll(buildLines());
        return lines;
    }
}
