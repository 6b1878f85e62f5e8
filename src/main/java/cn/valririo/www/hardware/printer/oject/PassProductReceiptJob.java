/*
 * Builds the lines of a receipt for using a pass product: a store header; a title with cashier, a
 * freshly generated ticket number and time; usage and remaining-count lines; the customer's name,
 * card and phone; then a footer. All values come from the constructor arguments. toPrintStrings
 * sets the printer and helper before calling the builders that read them, and it chooses the
 * footer variant from ClickUtil.isEnLocalVersion.
 */
package cn.valririo.www.hardware.printer.oject;

import ram.ReceiptHeader;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import logging.AppLog;
import print.Printer;
import print.PrintHelper;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.util.ArrayList;

public class PassProductReceiptJob extends BasePrintJob {
    private SdkCashier cashier;
    private SdkCustomer customer;
    private PassProduct passProduct;
    /**
     * Number of uses consumed by this transaction, printed inside the first pass line.
     */
    private int useCount;
    /**
     * Printed only when the pass is time-limited; an unlimited pass shows a fixed text instead.
     */
    private int remainingTimes;

    public PassProductReceiptJob(SdkCashier cashier, SdkCustomer customer, PassProduct passProduct, int useCount, int remainingTimes) {
        this.cashier = cashier;
        this.customer = customer;
        this.passProduct = passProduct;
        this.useCount = useCount;
        this.remainingTimes = remainingTimes;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> result = new ArrayList<>();
        result.addAll(ReceiptHeader.instance.storeHeaderLines(printUtil));
        result.addAll(buildHeader());
        result.addAll(buildPassLines());

        AppLog.info("============== SystemUtil.isEnLocalVersion() = " + ClickUtil.isEnLocalVersion());
        // The English local version calls footerLines with false; every other build calls it with
        // true.
        if (ClickUtil.isEnLocalVersion()) {
            result.addAll(ReceiptHeader.instance.footerLines(printUtil, false));
        } else {
            result.addAll(ReceiptHeader.instance.footerLines(printUtil, true));
        }

        return result;
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> lines = new ArrayList<>();
        //标题
        lines.addAll(printUtil.titleLines(getResourceString(R.string.use_pass_product)));

        //收银员
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);

        //单号
        String ticketNumStr = TimeUtil.newTicketNumber();
        lines.add(getResourceString(R.string.num_str) + ticketNumStr + printer.lineEnd);
        //时间
        String orderTimeStr = TimeUtil.currentTime();
        lines.add(getResourceString(R.string.time_str) + ": " + orderTimeStr + printer.lineEnd);
        lines.add(printUtil.dividerLine());

        return lines;
    }

    private ArrayList<String> buildPassLines() {
        ArrayList<String> lines = new ArrayList<>();
        // The usage sentence is assembled from three resource fragments placed around the use
        // count and the pass description.
        lines.add(getResourceString(R.string.print_use_pass_product_1) + useCount + getResourceString(R.string.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(R.string.print_use_pass_product_3) + printer.lineEnd);
        // A null limit flag is treated like 1, so the pass counts as limited; any other value
        // prints the no-limit text.
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable().intValue() == 1) {
            lines.add(getResourceString(R.string.print_use_pass_product_last) + remainingTimes + printer.lineEnd);
        } else {
            lines.add(getResourceString(R.string.not_limit_times) + printer.lineEnd);
        }
        lines.add(printUtil.dividerLine());
        // customer must be non-null here; the name and the card number share one line as a
        // left/right pair.
        lines.addAll(printUtil.printPair(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()));
        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineEnd);
        lines.add(printUtil.dividerLine());
        return lines;
    }
}
