/*
 * A shared job that prints no lines but asks for the cash drawer to open.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import print.Printer;

/**
 * A cash recharge whose receipt is not printed: nothing is printed, the cash drawer opens.
 */
public class RechargeTicketSimple extends BasePrintJob {
    private static final RechargeTicketSimple INSTANCE = new RechargeTicketSimple();

    private RechargeTicketSimple() {
        // Set once here, so every use of the single instance opens the drawer.
        needOpenDrawer = true;
    }

    public static RechargeTicketSimple getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return new ArrayList<>();
    }
}
