/*
 * Turns the saved receipt width into the line width that print jobs lay out for.
 */
package printer;

import config.ConfigStore;

/**
 * The receipt printer's settings.
 */
public class PrinterSetting {
    /** Characters per line for the saved receipt width: 32 on 58 mm paper, 48 on wider paper. */
    public static int getLineWidth() {
        String width = ConfigStore.getReceiptWidth();
        // A null width, or any width not starting with "58" (such as "80mm"), gives 48.
        return width != null && width.startsWith("58") ? 32 : 48;
    }
}
