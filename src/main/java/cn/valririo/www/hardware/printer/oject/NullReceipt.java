/*
 * Returns null instead of lines, so this receipt yields nothing to print.
 */
package cn.valririo.www.hardware.printer.oject;

import print.Printer;

import java.util.List;

public class NullReceipt extends AbstractLabelPrinter {
    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }
}
