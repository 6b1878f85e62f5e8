/*
 * Builds product label lines, one block per product, from a set of on/off flags: company header,
 * name, price, barcode text or barcode, attributes, unit, time, shelf life, customer price and
 * description. Each block ends with a "finish" marker line. When no fixed quantity is given, a
 * block is repeated so every unit of the product's quantity gets its own label. toPrintStrings
 * sets the printer and helper before building, because header width and wrapping depend on them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import logging.AppLog;
import print.Printer;
import print.PrintHelper;
import ram.AppState;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductInfoReceipt extends BasePrintContent {
    private List<Product> products;
    private String extraLine;
    private BigDecimal quantity;
    /**
     * 是否打印小票头、品名、价格、条形码
     * 0：小票头
     * 1：品名
     * 2：价格
     * 3：条形码，数字
     * 4：条形码，码
     * 5：属性
     * 6：单位
     * 7：打印时间
     * 8：保质期
     * 9：客户价
     * 10: 产品描述
     */
    private boolean[] lineFlags;

    /**
     * lineFlags must hold at least 11 entries, since indices 0 to 10 are read without a length
     * check.
     */
    public ProductInfoReceipt(List<Product> products, boolean[] lineFlags, BigDecimal quantity, String extraLine) {
        this.products = products;
        this.lineFlags = lineFlags;
        this.quantity = quantity;
        this.extraLine = extraLine;
    }

    /**
     * 生成产品信息
     */
    public List<String> buildProductLines(int maxLineLength) {
        List<String> lines = new LinkedList<String>();
        List<String> fixed = new LinkedList<String>();

        // The header is built once into the fixed list, and that list is copied to the top of
        // every product's block.
        if (lineFlags[0]) {
            String header = AppState.sdkUser == null ? "" : AppState.sdkUser.getCompany();
            if (header != null && !header.equals("")) {
                int headerWidth = StringUtil.getPrintWidth(header, printer);
                // A header wider than the line is wrapped. Otherwise it is centred with left
                // padding, e.g. width 32 and header width 10 give (32−10)/2 = 11 spaces.
                if (headerWidth > maxLineLength) {
                    List<String> headerLines = printUtil.wrapLines(header, maxLineLength);
                    fixed.addAll(headerLines);
                } else {
                    int pad = (maxLineLength - headerWidth) / 2;
                    StringBuffer stringBuffer = new StringBuffer(maxLineLength);
                    for (int i = 0; i < pad; i++) {
                        stringBuffer.append(" ");
                    }

                    stringBuffer.append(header);
                    fixed.add(stringBuffer.toString());
                }
            }
        }

        AppLog.info("KKKKKKK");

        if (products != null && products.size() > 0) {
            AppLog.info("KKKKKKK Products = " + products);
            int productCount = products.size();
            for (int i = 0; i < productCount; i++) {
                Product product = products.get(i);
                List<String> productLines = new LinkedList<String>();
                SdkProduct sdkProduct = product.getSdkProduct();

                productLines.addAll(fixed);
                if (lineFlags[1]) {
                    productLines.add(getResourceString(R.string.table_receipt_name) + " " + sdkProduct.getName());
                }

                if (lineFlags[2]) {
                    productLines.add(getResourceString(R.string.table_receipt_price) + " " + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }

                // A non-null quantity prints a quantity line in every block and turns off the
                // per-unit repetition below.
                if (quantity != null)
                    productLines.add(getResourceString(R.string.qty) + " " + quantity);

                if (lineFlags[3]) {
                    productLines.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
                }

                if (lineFlags[4]) {
                    // BR###…### marks the barcode so the printing layer can draw it rather than
                    // print it as text.
                    productLines.add("BR###" + sdkProduct.getBarcode() + "###");
                }

                if (lineFlags[5]) {
                    String attr1 = sdkProduct.getAttribute1();
                    String attr2 = sdkProduct.getAttribute2();
                    // Attribute values "y" and "n" (any case) are treated as absent, e.g. "Large"
                    // and "n" print as "Large", and "Large" and "Red" print as "Large,Red".
                    if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                        attr1 = null;
                    }
                    if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
                        attr2 = null;
                    }

                    StringBuilder stringBuilder = new StringBuilder(10);
                    if (!StringUtil.isEmpty(attr1) || !StringUtil.isEmpty(attr2)) {
                        boolean hasAttr = false;
                        if (!StringUtil.isEmpty(attr1)) {
                            hasAttr = true;
                            stringBuilder.append(attr1);
                        }

                        if (!StringUtil.isEmpty(attr2)) {
                            if (hasAttr) {
                                stringBuilder.append(",");
                            }

                            stringBuilder.append(attr2);
                        }
                    }

                    if (stringBuilder.length() > 0) {
                        productLines.add(stringBuilder.toString());
                    }
                }

                if (lineFlags[6]) {
                    // Market type 9 prints "1" plus the product's own unit name when it has one.
                    // Otherwise, as in every other market type, it prints the base unit's exchange
                    // quantity and name; with no base unit nothing prints.
                    if (AppState.marketInfo.marketType == 9) {
                        if (product.getProductUnitName() != null) {
                            productLines.add(getResourceString(R.string.unit) + " " + "1" + product.getProductUnitName());
                        } else {
                            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                            if (baseUnit != null) {
                                productLines.add(getResourceString(R.string.unit) + " " + NumberUtil.formatDecimal(baseUnit.getExchangeQuantity()) + baseUnit.getSyncProductUnit().getName());
                            }
                        }
                    } else {
                        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                        if (baseUnit != null) {
                            productLines.add(getResourceString(R.string.unit) + " " + NumberUtil.formatDecimal(baseUnit.getExchangeQuantity()) + baseUnit.getSyncProductUnit().getName());
                        }
                    }
                }

                if (lineFlags[7]) {
                    productLines.add(getResourceString(R.string.time_str) + " " + TimeUtil.now());
                }

                if (lineFlags[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // Shelf life is printed only when positive, and customer price only when
                    // non-null and non-zero.
                    if (shelfLife > 0) {
                        productLines.add(ManagerApp.getInstance().getString(R.string.shelf_life, shelfLife));
                    }
                }

                if (lineFlags[9]) {
                    BigDecimal customerPrice = sdkProduct.getCustomerPrice();
                    if (customerPrice != null && customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        productLines.add(ManagerApp.getInstance().getString(R.string.customer_price) + " " + NumberUtil.formatDecimal(customerPrice));
                    }
                }

                if (lineFlags[10]) {
                    String description = sdkProduct.getDescription();
                    // A missing description still prints the line, using the localized null text,
                    // and the line is wrapped to the width.
                    String descStr = getResourceString(R.string.remark) + " " + (StringUtil.isEmpty(description) ? getResourceString(R.string.null_str) : description);

                    productLines.addAll(printUtil.wrapLines(descStr, maxLineLength));
                }

                if (StringUtil.isNotEmpty(extraLine)) {
                    productLines.add(extraLine);
                }

                // The "finish" marker ends each block, and the copy loop below stops on it.
                productLines.add("finish");
                lines.addAll(productLines);

                if (quantity == null) {
                    // A quantity of 3 adds 2 copies, giving 3 labels in all; a quantity of 1 adds
                    // none. A null quantity adds one copy. Fractional quantities are truncated by
                    // intValue.
                    int duplicateTimes = product.getQty() != null ? product.getQty().intValue() - 1 : 1;
                    for (int j = 0; j < duplicateTimes; j++) {
                        List<String> copy = new LinkedList<String>();
                        for (String line : productLines) {
                            copy.add(line);
                            if (line.equals("finish")) {
                                break;
                            }
                        }
                        lines.addAll(copy);
                    }
                }
            }
        }

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        // The printer and helper must be set before buildProductLines, which measures and wraps
        // text with them. The method is synchronized because these fields are shared between
        // calls.
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(buildProductLines(maxLineLen));

        return result;
    }
}
