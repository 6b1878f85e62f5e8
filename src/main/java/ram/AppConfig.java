/*
 * Holds the app's options as mutable statics with fixed defaults, read directly by screens,
 * printing and checkout. Only receiptWidth is read again from the saved settings, by
 * resetPreferences. clearAppData and clearSession reset the shared state held in AppState: the
 * first empties the held-receipt and table collections and then announces this on the bus, and the
 * second drops the sign-in. The few getters return the matching field unchanged, so reading the
 * field directly gives the same value.
 */
package ram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import config.ConfigStore;
import label.LabelTemplate;

/**
 * Display and device options the app runs with, read by the screens.
 */
public class AppConfig {
    /** Face detection panel on the main screen (its width is kept free). */
    public static boolean faceDetectEnabled = false;

    /** The cashier main screen's top bar menu: the string ids of its items' titles, in order. */
    public static List<Integer> mainMenuItems = Arrays.asList(
            R.string.buy_coupon,
            R.string.discount_code_print,
            R.string.menu_history);

    /** Scanning with the camera is switched off: scan buttons stay hidden. */
    public static boolean disableScan = false;
    /** Product grid cell style: 2 sizes cells to the list width. */
    public static int productViewType = 0;
    /** Whether products of hidden categories show in searches. */
    public static boolean showHideCtgProduct = false;
    /** Restaurant (table) mode: 0 keeps held receipts by table. */
    public static int restaurantMode = 0;
    /** The app function this build runs as (R's flavour, aiDiningCar), sent with analytics events. */
    public static final String FUN_NAME = "aiDiningCar";

    /** Print templates synced from the back end. */
    public static List<SyncClientPrintTemplate> printTemplates = new ArrayList<>();
    /** Copies of a coupon receipt. */
    public static int printTimes = 1;
    /** Feed a blank line before each kitchen ticket. */
    public static boolean printExtraHeader = false;
    /** Kitchen tickets: the cash printer (uid 0) and the local printers (uids 1 to 4) print compact. */
    public static boolean cashPrinterCompact = false;
    /**
     * Applies to the local printers, while cashPrinterCompact above applies to the cash printer;
     * both start off.
     */
    public static boolean localPrinterCompact = false;
    /** Kitchen items printed last-ordered first (with ConfigUtil.isReversePrint). */
    public static boolean reverseKitchenItems = false;
    /** Kitchen ticket layouts used when no template is synced, for 32-character and wider paper. */
    public static String smallKitchenTemplate = "";
    public static String largeKitchenTemplate = "";
    public static int kitchenPrintOption = 0;
    /** How orders are taken: 0 and 1 at the till (a paid self-order is then settled here). */
    public static int orderMode = 0;
    /** 6 is the dining-car business. */
    public static int businessType = 6;
    public static String deviceModel = "";
    /** Rounding of amounts: 0 to the cent. */
    public static int amountRoundType = 0;
    /** Barcode format for scale labels; empty for the plain barcode. */
    public static String scaleBarcodeFormat = "";
    /** Appointment receipt layouts for narrow and 48-character paper. */
    public static String appointmentTemplateNarrow = "";
    public static String appointmentTemplateWide = "";
    /** Prices include tax. */
    public static boolean taxInclusive = true;
    /** Labels: one label per line item instead of one per unit. */
    public static boolean mergeLabelCopies = false;
    /** Labels: print web-order items not found locally. */
    public static boolean printNonLocalProducts = false;
    /** The product label template in use. */
    public static LabelTemplate labelTemplate = new LabelTemplate();
    /** Log what print jobs lay out. */
    public static boolean debugLog = false;

    /**
     * Gives the same value as the taxInclusive field, which is true unless some code sets it.
     */
    public static boolean isTaxInclusive() {
        return taxInclusive;
    }

    /** Pad (false) or phone build: the message badge counts different kinds. */
    public static boolean isPhoneMode = false;
    /** Web orders: mode 0 handles them at this POS and counts the open ones. */
    public static int webOrderMode = 0;
    /** Birthday strategy of the message center: 4 baby birthdays, 5 pet birthdays, else customers'. */
    public static int birthdayType = 0;
    /** The customer display's type (yimin, posin, epos, jiabo, sunmiT1mini, royalchicken...). */
    public static String posType = "";
    /** Card reader: 0 Mifare M1 cards, 1 contactless CPU cards. */
    public static int cardReaderType = 0;
    /** M1 cards read by UID only, without keys. */
    public static boolean readUidOnly = false;
    /** A UID read is converted to the default card's number form. */
    public static boolean convertUid = false;
    /** Service expiry notices counted in the message badge. */
    public static boolean serviceExpireEnabled = true;

    /**
     * Gives the same value as the serviceExpireEnabled field.
     */
    public static boolean isServiceExpireEnabled() {
        return serviceExpireEnabled;
    }
    /** Flow-out (4) and outbound (14) lines are checked against the stock. */
    public static boolean checkStockForOutbound = true;
    /** Case products (cases opened into small items) are in use: the store's option, read with the others. */
    public static boolean caseProductEnabled = false;

    /** Online payments are paid directly through the payment service (not the back end's unified payment). */
    public static boolean isDirectPay = false;
    /** Several sale guiders may serve one sale (otherwise one guider). */
    public static boolean isSaleGuiderEnabled = false;
    /** A guider must be chosen before a customer recharge. */
    public static boolean isGuiderRequired = false;
    /** The maker of the device the app runs on (its payment terminal), e.g. "centerm". */
    public static String deviceBrand = "";
    /** The build's flavour; the version check asks for edition android_pos_pad_ + flavor. */
    public static String flavor = "aiDiningCar";
    /** The receipt paper width in use ("58mm", "80mm"), as saved in the device settings. */
    public static String receiptWidth = "80mm";
    /** The serial port of the device's built-in printer, and of its scale, when no other is set. */
    public static String defaultSerialPort = "/dev/ttyS1";
    public static String defaultScalePort = "/dev/ttyS4";

    /**
     * The account's data is cleared from this device: what the app holds in memory for it goes,
     * then InitEvent 6 tells the screens it is done.
     */
    public static void clearAppData() {
        // The live collections are cleared in place rather than replaced, so any code still
        // holding a reference to them sees them empty too.
        AppState.hangReceipts.clear();
        AppState.tableSameIds.clear();
        AppState.sameIdReceipts.clear();
        AppState.selectedTables.clear();
        // The event is posted only after all four collections are empty, so screens reacting to it
        // never see a held receipt or selected table of the cleared account.
        BusProvider.getInstance().post(new InitEvent(6));
    }

    /** The options read from the saved settings are set back to what those say now. */
    public static void resetPreferences() {
        // Only receiptWidth is refreshed; every other option keeps its value in memory. The value
        // may be null if ConfigStore returns null, and PrinterSetting treats null as 48
        // characters.
        receiptWidth = ConfigStore.getReceiptWidth();
    }

    /** Nobody is signed in any more. */
    public static void clearSession() {
        // A fresh empty account rather than null, so code reading loginAccount needs no null check
        // after sign-out.
        AppState.loginAccount = new ValririoAccount();
        // With no cashier, AppState.hasAuth returns false for every authority until someone signs
        // in again.
        AppState.cashierData.setLoginCashier(null);
    }
    /** A handover may go on while held receipts are not paid (after a warning). */
    public static boolean allowHandoverWithHangReceipts = false;
    /** The cashier may choose not to print the handover ticket. */
    public static boolean handoverPrintOptional = false;

    /**
     * Gives the same value as the handoverPrintOptional field, false unless changed.
     */
    public static boolean isHandoverPrintOptional() {
        return handoverPrintOptional;
    }

    /** The build channel: the device maker whose payment terminal the till carries. */
    public static String channel = "";
}
