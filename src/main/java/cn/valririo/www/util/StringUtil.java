/*
 * Blank-aware text checks, and a column count for fixed-width printing.
 */
package cn.valririo.www.util;

import print.Printer;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Columns the text takes on a printer: a Chinese or other full-width character two, printer
     * commands (control characters) none, anything else one.
     */
    public static int getPrintWidth(String str, Printer printer) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters from U+2E80 upward, which include CJK, count as two columns, and code
            // units below U+0020 count as none. So "a中\n" takes 3 columns.
            if (c >= 0x2E80) {
                width += 2;
            } else if (c >= 0x20) {
                width++;
            }
        }
        return width;
    }
}
