/*
 * Prints a sales-by-product summary for the current cashier session. It starts with a title, the
 * cashier, the time window from login to now, and a header row. Then comes one row per product,
 * preceded by a category subtotal line whenever the category changes from the previous row, and
 * finally the footer. Column widths are derived from the printer line width in toPrintStrings
 * before any row is built.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import print.Printer;
import print.PrintHelper;
import ram.AppState;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleProductReceipt extends BasePrintJob {
    private int nameColumnWidth = 20;
    private int restColumnWidth = 12;
    private List<SdkSaleProduct> products;
    private String startTime;
    private String footer;
    private SdkCashier cashier;
    private int qtyWidth;
    private int moneyWidth;
    /**
     * Holds the category of the previous row, so a subtotal line is printed only when the category
     * changes. Non-adjacent runs of the same category each get their own subtotal line.
     */
    private String lastCategory = "";
    String cashierLabel;


    /**
     * Expects a logged-in session: cashier data and its cashier are dereferenced without checks.
     */
    public SaleProductReceipt(List<SdkSaleProduct> products, String footer) {
        this.products = products;
        this.footer = footer;

        startTime = AppState.cashierData.getLoginDatetime();
        cashier = AppState.cashierData.getLoginCashier();
        cashierLabel = cashier.getName() + "-" + cashier.getJobNumber();
    }

    private ArrayList<String> buildCategoryLines(SdkSaleProduct saleProduct, List<SdkSaleProduct> allProducts) {
        ArrayList<String> result = new ArrayList<String>();

        String categoryName;
        // The subtotal sums the amounts of every product in the whole list with this category
        // name, not just the adjacent run. A null category prints no subtotal line.
        if (saleProduct.getCategoryName() != null && !lastCategory.equals(saleProduct.getCategoryName())) {
            lastCategory = saleProduct.getCategoryName();
            categoryName = lastCategory;
            BigDecimal total = BigDecimal.ZERO;
            for (SdkSaleProduct product : allProducts) {
                if (categoryName.equals(product.getCategoryName())) {
                    total = total.add(product.getAmount());
                }
            }

            String common = ManagerApp.getInstance().getString(R.string.sell_print_amount, NumberUtil.formatDecimal(total));
            categoryName = QuantityFormat.formatName(categoryName);
            result.add(categoryName + common + printer.lineEnd);
        }

        //"品名","数量"，"金额"
        String name = "  " + QuantityFormat.formatName(saleProduct.getProductName());
        String qty = NumberUtil.formatDecimal(saleProduct.getQty());
        String amount = NumberUtil.formatDecimal(saleProduct.getAmount());
        String line = printUtil.formatRow(name, qty, amount, nameColumnWidth, restColumnWidth);
        result.add(line);

        return result;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> lines = new ArrayList<String>();

        String productName = getResourceString(R.string.product_name);
        String qty = getResourceString(R.string.qty);
        String money = getResourceString(R.string.money);

        String all = productName + qty + money;
        // Spare width is split 70/30 between money and quantity, e.g. 48 − 12 = 36 gives a money
        // width of 25. The name column becomes the two label lengths plus 25, and the rest column
        // takes the remainder of the line.
        int spaceLength = maxLineLen - StringUtil.getPrintWidth(all, printer);
        moneyWidth = spaceLength * 7 / 10;
        qtyWidth = spaceLength - moneyWidth;
        nameColumnWidth = getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + moneyWidth;
        restColumnWidth = maxLineLen - nameColumnWidth;

        lines.addAll(printUtil.titleLines(getResourceString(R.string.sale_product_table)));
        lines.add(getResourceString(R.string.cashier_str) + cashierLabel + printer.lineEnd);
        lines.add(getResourceString(R.string.statistical_time) + printer.lineEnd);
        lines.add(getResourceString(R.string.start) + startTime + printer.lineEnd);
        lines.add(getResourceString(R.string.end) + TimeUtil.now() + printer.lineEnd);
        lines.add(printUtil.dividerLine());

        //"品名","数量","金额"
        lines.add(printUtil.formatRow(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.money), nameColumnWidth, restColumnWidth));

        lines.add(printUtil.dividerLine());

        for (SdkSaleProduct product : products) {
            lines.addAll(buildCategoryLines(product, products));
        }

        lines.add(printUtil.dividerLine());
        lines.add(footer);
        lines.add(printer.lineEnd);

        return lines;
    }
}
