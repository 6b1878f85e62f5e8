/*
 * Formats a cash income or expense record into printer text lines: the title and content as title
 * lines, a divider, then cashier, type, amount, pay type, another divider and the remark. The
 * constructor captures the logged-in cashier and the drawer permission. toPrintStrings must run
 * first to set printer and printUtil, which buildDetailLines then uses for line endings and the
 * divider.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.NumberUtil;
import print.Printer;
import print.PrintHelper;
import ram.AppState;

public class CashIncomeExpensePrinter extends BasePrintJob {

    private String content;
    private String typeName;
    private BigDecimal amount;
    private String remark;
    private SdkCashier cashier;
    private String payType;

    /**
     * Chooses the store-labelled strings and adds the pay-type line; the constructor sets it to
     * true.
     */
    private boolean isStore = false;


    public CashIncomeExpensePrinter(String content, String typeName, BigDecimal amount, String remark, String payType) {
        this.content = content;
        this.typeName = typeName;
        this.amount = amount;
        this.remark = remark;
        this.cashier = AppState.cashierData.getLoginCashier();
        this.payType = payType;

        isStore = true;
        // Whether the cash drawer opens follows the login's permission for this auth id.
        needOpenDrawer = AppState.hasAuth(1356752315528154852L);
    }

    private ArrayList<String> buildDetailLines() {
        ArrayList<String> list = new ArrayList<>();

        list.add(getResourceString(R.string.cash_income_expense_cashier)
                + cashier.getName()
                + "(" + cashier.getJobNumber() + ")"
                + printer.lineEnd);

        list.add(getResourceString(R.string.cash_income_expense_type)
                + typeName
                + printer.lineEnd);

        // A positive amount prints as income; zero or negative prints as expense with its sign
        // removed, e.g. -25.50 becomes 25.50 through ZERO minus amount.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            list.add((isStore ? getResourceString(R.string.store_income_expense_income_amount) : getResourceString(R.string.cash_income_expense_income_amount))
                    + NumberUtil.formatDecimal(amount)
                    + printer.lineEnd);
        } else {
            list.add((isStore ? getResourceString(R.string.store_income_expense_expense_amount) : getResourceString(R.string.cash_income_expense_expense_amount))
                    + NumberUtil.formatDecimal(BigDecimal.ZERO.subtract(amount))
                    + printer.lineEnd);
        }

        if (isStore) {
            list.add(getResourceString(R.string.pin_print_pay_type) + ":"
                    + payType
                    + printer.lineEnd);
        }

        list.add(printUtil.dividerLine());

        list.add(remark + printer.lineEnd);

        return list;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Set before any lines are built, since buildDetailLines reads printer.lineEnd and
        // printUtil.
        this.printer = printer;
        printUtil = new PrintHelper(printer);

        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.addAll(printUtil.titleLines(getResourceString(isStore ? R.string.store_income_expense_print_title : R.string.cash_income_expense_print_title)));
        printStrings.addAll(printUtil.titleLines(content));
        printStrings.add(printUtil.dividerLine());
        printStrings.addAll(buildDetailLines());


        return printStrings;
    }
}
