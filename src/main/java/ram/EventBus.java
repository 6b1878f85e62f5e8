/*
 * Gathers the app-wide bus and the printer and label values that print jobs read. All fields are
 * static and mutable, and only the bus is fixed.
 */
package ram;

import android.content.Context;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;

/**
 * The app's one bus (cn.valririo.www.otto.BusProvider) and the shared values the print jobs read:
 * the app context, the configured printers and the label size.
 */
public class EventBus {
    /**
     * The same instance BusProvider hands out, so a job posted through either reaches
     * PrintService.
     */
    public static final Bus bus = BusProvider.getInstance();
    public static Context appContext;
    /** The cash (receipt) printer, uid 0, or null. */
    public static LocalUserPrinter cashPrinter;
    /** The kitchen and other printers the user added. */
    public static List<LocalUserPrinter> userPrinters = new ArrayList<>();
    public static boolean labelTearOff;
    /** Label size in millimetres. */
    public static int labelWidth = 40;
    public static int labelGap = 2;
    public static int labelHeight = 30;
}
