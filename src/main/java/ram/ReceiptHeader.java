/*
 * Builds the store header and the footer lines for a receipt through the given PrintHelper. The
 * header reads the store from AppState.sdkUser, and the footer reads the thank-you text from the
 * app's resources. Both return new lists, which the caller adds to its own lines.
 */
package ram;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import print.PrintHelper;

/**
 * The store's header and footer on receipts: the store name centred on top, its address and
 * phone below; a thank-you line at the foot.
 */
public class ReceiptHeader {
    public static final ReceiptHeader instance = new ReceiptHeader();

    public List<String> storeHeaderLines(PrintHelper printHelper) {
        List<String> lines = new ArrayList<>();
        // With no store signed in the header is empty, and each of name, address and phone is left
        // out when null.
        if (AppState.sdkUser != null) {
            if (AppState.sdkUser.getCompany() != null) {
                lines.addAll(printHelper.titleLines(AppState.sdkUser.getCompany()));
            }
            if (AppState.sdkUser.getAddress() != null) {
                lines.addAll(printHelper.printWrapped(AppState.sdkUser.getAddress()));
            }
            if (AppState.sdkUser.getTel() != null) {
                lines.addAll(printHelper.printWrapped(AppState.sdkUser.getTel()));
            }
        }
        return lines;
    }

    /** The thank-you line, when asked for. */
    public List<String> footerLines(PrintHelper printHelper, boolean showThanks) {
        List<String> lines = new ArrayList<>();
        // The divider is always added, even when the thank-you line is not.
        lines.add(printHelper.dividerLine());
        if (showThanks) {
            lines.addAll(printHelper.titleLines(ManagerApp.getInstance().getString(R.string.receipt_footer_thanks)));
        }
        return lines;
    }
}
