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

    public List<String> storeHeaderLines(PrintHelper printUtil) {
        List<String> lines = new ArrayList<>();
        if (AppState.sdkUser != null) {
            if (AppState.sdkUser.getCompany() != null) {
                lines.addAll(printUtil.titleLines(AppState.sdkUser.getCompany()));
            }
            if (AppState.sdkUser.getAddress() != null) {
                lines.addAll(printUtil.printWrapped(AppState.sdkUser.getAddress()));
            }
            if (AppState.sdkUser.getTel() != null) {
                lines.addAll(printUtil.printWrapped(AppState.sdkUser.getTel()));
            }
        }
        return lines;
    }

    /** The thank-you line, when asked for. */
    public List<String> footerLines(PrintHelper printUtil, boolean showThanks) {
        List<String> lines = new ArrayList<>();
        lines.add(printUtil.dividerLine());
        if (showThanks) {
            lines.addAll(printUtil.titleLines(ManagerApp.getInstance().getString(R.string.receipt_footer_thanks)));
        }
        return lines;
    }
}
