/*
 * Prints a printer check: the printer_test text on three lines, then one empty line, using the
 * printer only for its line end.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import print.Printer;

import java.util.ArrayList;
import java.util.List;

public class PrinterTestContent extends BasePrintJob {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> printItems = new ArrayList<>();
        String rowString = getResourceString(R.string.printer_test) + printer.lineEnd;
        printItems.add(rowString);
        printItems.add(rowString);
        printItems.add(rowString);
        // This extra line end adds a blank line after the test text.
        printItems.add(printer.lineEnd);
        return printItems;
    }
}
