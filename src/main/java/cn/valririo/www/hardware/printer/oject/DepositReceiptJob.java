/*
 * Builds the printable lines of a product-deposit slip. The slip has a title, a cashier, customer
 * and time header, a divider, a column-header pair, one quantity line per deposited product and an
 * optional remark. The constructor used decides where the items come from: either a single Product
 * with an explicit balance, or a stored SdkProductDeposit record whose items are all listed and
 * whose balance stays zero. depositType picks both the title and the quantity wording.
 * toPrintStrings must run first, because it sets the printer and helper that both builders read.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import ram.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import print.Printer;
import print.PrintHelper;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DepositReceiptJob extends BasePrintJob {
    /**
     * Set only by the first constructor; when it is non-null it takes precedence over
     * depositRecord in buildItemLines.
     */
    private Product product;
    /**
     * The branches below read 1 as deposit, 2 as added deposit and 3 as take-out; any other value
     * yields an empty quantity header and empty quantity strings.
     */
    private int depositType;
    private BigDecimal balance;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private SdkProductDeposit depositRecord;
    private String remark;
    /**
     * Compared against StringUtil.getPrintWidth after print commands are stripped, so it is in
     * printer width units rather than characters.
     */
    private int maxNameWidth = 20;// 商品名超过该宽度时数量另起一行

    public DepositReceiptJob(Product product, String remark, SdkCustomer customer, int depositType, BigDecimal balance) {
        this.product = product;
        this.customer = customer;
        this.depositType = depositType;
        this.balance = balance;
        // The cashier is read from the logged-in session when the job is constructed, not when it
        // prints.
        cashier = AppState.cashierData.getLoginCashier();
        this.remark = remark;
    }

    public DepositReceiptJob(SdkProductDeposit depositRecord, SdkCustomer customer, int depositType) {
        // Record-based slips carry no balance, so type 2 prints each quantity over a zero balance.
        balance = BigDecimal.ZERO;
        this.depositRecord = depositRecord;
        this.depositType = depositType;
        this.customer = customer;
        cashier = AppState.cashierData.getLoginCashier();
        remark = depositRecord.getRemark();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and helper are stored before building because both builders dereference
        // printer and printUtil.
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> result = new ArrayList<>();
        // The header lines are added before the item lines, which is also the printed order.
        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());
        return result;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>(2);
        String productName = getResourceString(R.string.deposit_print_product_name);
        String quantity = "";
        if (depositType == 1) {//寄存
            quantity = getResourceString(R.string.qty);
        } else if (depositType == 2) {//加存
            quantity = getResourceString(R.string.deposit_print_add_surplus);
        } else if (depositType == 3) {//寄存取出
            quantity = getResourceString(R.string.customer_detail_deposit_take);
        }
        // This header row pairs the name column label with the type-specific quantity label.
        lines.addAll(printUtil.printPair(productName, quantity));

        if (product != null) {
            appendItemLine(lines, product.getSdkProduct().getName(), product.getQty());
        } else if (depositRecord != null) {
            for (SdkProductDepositItem item : depositRecord.getItems()) {
                appendItemLine(lines, item.getProductName(), item.getDepositQuantity());
            }
        }

        if (!TextUtils.isEmpty(remark)) {
            lines.add(getResourceString(R.string.remark) + ": " + remark + printer.lineEnd);
        }
        return lines;
    }

    private void appendItemLine(ArrayList<String> lines, String productName, BigDecimal productQuantity) {
        String quantityStr = "";
        if (depositType == 1) {
            //寄存
            quantityStr = NumberUtil.formatDecimal(productQuantity);
        } else if (depositType == 2) {
            //加存
            quantityStr = NumberUtil.formatDecimal(productQuantity) + "/" + NumberUtil.formatDecimal(balance);
        } else if (depositType == 3) {
            //寄存取出
            quantityStr = NumberUtil.formatDecimal(productQuantity);
        }

        // The width is measured on the name with print commands removed, but the unstripped name
        // is what gets printed.
        String line = QuantityFormat.removeCommands(productName);
        // A name wider than 20 units takes a line of its own and its quantity goes right-aligned
        // on the next line; a shorter name shares one line with its quantity.
        if (StringUtil.getPrintWidth(line, printer) > maxNameWidth) {
            lines.add(productName + printer.lineEnd);
            lines.addAll(printUtil.rightAlign(quantityStr));
        } else {
            lines.addAll(printUtil.printPair(productName, quantityStr));
        }
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        // Deposits (1) and added deposits (2) use the deposit title, take-outs (3) the take-out title.
        if (depositType == 1 || depositType == 2) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.deposit_print_title)));
        } else {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.deposit_take_print_title)));
        }
        //收银员
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        //客户
        String customerStr = customer != null ? customer.getName() + "-" + customer.getNumber() : "";
        lines.add(getResourceString(R.string.customer_str) + customerStr + printer.lineEnd);
        //时间
        String orderTimeStr = TimeUtil.currentTime();
        lines.add(getResourceString(R.string.time_str) + ": " + orderTimeStr + printer.lineEnd);
        lines.add(printUtil.dividerLine());
        return lines;
    }
}
