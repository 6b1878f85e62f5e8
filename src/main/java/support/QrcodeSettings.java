/*
 * Reads the label QR code settings from the local config store and builds each label's QR text.
 */
package support;

import java.util.Arrays;

import config.ConfigStore;

/**
 * The per-item call QR code on product labels (单品叫号二维码): whether it is printed, the products
 * it is left off, and what it holds (a link to the store server's item call page).
 */
public class QrcodeSettings {
    /** "1" when labels carry the per-item QR code. */
    public static final String KEY_ENABLED = "labelItemQrcode";
    /** Uids of the products whose labels leave it off, separated by commas. */
    public static final String KEY_DISABLED_PRODUCTS = "labelItemQrcodeDisabledProducts";

    public static boolean isEnabled() {
        // Off unless the stored value is exactly "1"; a missing value reads as "0".
        return "1".equals(ConfigStore.readFromLocal(KEY_ENABLED, "0"));
    }

    public static boolean isQrcodeDisabled(long productUid) {
        // Entries are compared as exact strings, so "12,34" excludes 12 and 34, but " 34" with a
        // space would not match 34. With nothing stored, no uid matches.
        return Arrays.asList(ConfigStore.readFromLocal(KEY_DISABLED_PRODUCTS, "").split(",")).contains(String.valueOf(productUid));
    }

    /**
     * The QR content of one label: type "p" for a ticket's product, "w" for a web order's item,
     * the ticket (or order) and item ids, and the copy's index from 1.
     */
    public static String buildContent(String type, long ticketUid, long itemUid, int index) {
        // For example, type "p", ticket 5, item 7 and copy 2 give the server URL followed by
        // call?t=p&o=5&i=7&n=2.
        return ConfigStore.getServerUrl() + "call?t=" + type + "&o=" + ticketUid + "&i=" + itemUid + "&n=" + index;
    }
}
