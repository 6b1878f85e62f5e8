/*
 * Fills a scale barcode format from a product line by walking the format in runs of one repeated
 * character. A run of C, W or M becomes exactly that many digits, taken from the barcode, the
 * rounded weight or the rounded cents. X and any other character fill one position each. The check
 * digit covers everything built before it, so X must follow the digits it checks.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.valririo.www.mo.Product;

/**
 * Scale barcodes (the barcodes electronic scales print), built from a format such as
 * "22CCCCCWWWWWX": digits are kept as they are, a run of C is the product's code (the last digits of
 * its barcode), W the weight in grams (the count for a counted product), M the amount in cents, and
 * X the EAN-13 check digit of what comes before it.
 */
public class ScaleBarcodeUtil {

    public static String buildBarcode(Product product, String format) {
        String barcode = product.getSdkProduct().getBarcode() == null ? "" : product.getSdkProduct().getBarcode();
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        // A weighed quantity is in kilograms, so 1.25 becomes 1250 grams; a counted quantity is
        // used as it is.
        BigDecimal weight = product.getSdkProduct().isWeighting() ? qty.multiply(BigDecimal.valueOf(1000)) : qty;
        BigDecimal amount = product.getAmount() == null ? product.getOriginalAmount() : product.getAmount();
        StringBuilder code = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            int end = i;
            while (end < format.length() && format.charAt(end) == c) {
                end++;
            }
            int len = end - i;
            // With format "22CCCCCWWWWWX", barcode 1234567 and 1.25 kg, the output is "22", then
            // "34567", then "01250", then the check digit of "223456701250", which is 5.
            if (c == 'C') {
                code.append(fit(barcode, len));
            } else if (c == 'W') {
                code.append(fit(weight.setScale(0, RoundingMode.HALF_UP).toPlainString(), len));
            } else if (c == 'M') {
                code.append(fit(amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), len));
            } else if (c == 'X') {
                code.append(checkDigit(code.toString()));
                len = 1;
            } else {
                code.append(c);
                len = 1;
            }
            i += len;
        }
        return code.toString();
    }

    /** The barcode as a label line the label printer prints as a barcode. */
    public static String toBarcodeText(String barcode) {
        return "BR###" + barcode + "###";
    }

    /** The last len digits of the value, zeros in front where it is shorter. */
    private static String fit(String value, int len) {
        // Non-digits are dropped first, so "A-12" gives "12". A longer value loses its leading
        // digits, so "1234567" in 5 places gives "34567".
        StringBuilder digits = new StringBuilder(value.replaceAll("\\D", ""));
        while (digits.length() < len) {
            digits.insert(0, '0');
        }
        return digits.substring(digits.length() - len);
    }

    /** EAN-13 check digit: from the right, digits weighed 3, 1, 3, ... */
    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d * 3 : d;
        }
        // The outer % 10 makes a sum ending in 0 give 0 rather than 10: a sum of 70 gives 0 and a
        // sum of 65 gives 5.
        return (10 - sum % 10) % 10;
    }
}
