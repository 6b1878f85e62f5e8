/*
 * Reads and writes the app's settings in the private SharedPreferences file "config", with one
 * static getter and setter per key and a default supplied on read. Every call reopens the store
 * through prefs(), which uses the running ManagerApp when there is one and otherwise the context
 * saved by init. Single setters write with apply, while putAll and clear use commit, which blocks
 * until the file is written. The account, the cashier and the USB printers are stored as JSON text
 * through Gson, and a few flags are stored as text and parsed on read.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import ram.AppConfig;

/**
 * The app's saved settings (SharedPreferences "config").
 */
public class ConfigStore {
    /** Address of the POS back end when none is saved: the stand-in server's default port. */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * This is null until init runs.
     */
    private static Context context;

    /** Opens the store on the app's context (before the Application object is at hand). */
    public static void init(Context appContext) {
        // Takes the application context even when an activity is passed in, so the static
        // reference does not keep a screen alive.
        context = appContext.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        // Prefers the live app. When that is null it uses the saved context, and when init never
        // ran either, the call throws a NullPointerException. MODE_PRIVATE keeps the file to this
        // app.
        return (ManagerApp.getInstance() != null ? ManagerApp.getInstance() : context).getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Every saved setting by its key (what the running app applies after the settings screen). */
    public static Map<String, ?> getSavedConfig() {
        // Returns every key with the type it was stored as, for example a Boolean for startOnBoot
        // and a String for lastSyncTime.
        return prefs().getAll();
    }

    /** Saves each setting of the map under its key, as the type it has. */
    @SuppressWarnings("unchecked")
    public static void putAll(Map<String, ?> settings) {
        SharedPreferences.Editor editor = prefs().edit();
        // Chooses the editor method by the value's runtime type. A type not listed, such as the
        // Double 1.5, falls to the last branch and is stored as the string "1.5". It must then be
        // read back with getString, not getFloat.
        for (Map.Entry<String, ?> e : settings.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Set) {
                // The cast is unchecked, so the set must hold only Strings or reading it back
                // fails.
                editor.putStringSet(e.getKey(), (Set<String>) v);
            } else {
                // A null value goes to putString with null, which Android treats as removing the
                // key.
                editor.putString(e.getKey(), v == null ? null : v.toString());
            }
        }
        // Writes every entry of the map in one step and blocks until it is on disk. The single
        // setters below use apply instead, which does not wait.
        editor.commit();
    }

    /** Forgets every saved setting (the account is cleared from this device). */
    public static void clear() {
        // Removes every key, including the account, the cashier and shiftStart, so the next
        // getShiftStart begins a new shift.
        prefs().edit().clear().commit();
    }

    /** The scale's type: a row of R.array.scale_type_items. */
    public static int getScaleTypeIndex() {
        // The default of 0 selects the first row.
        return prefs().getInt("scaleTypeIndex", 0);
    }

    public static void setScaleTypeIndex(int index) {
        prefs().edit().putInt("scaleTypeIndex", index).apply();
    }

    /** The serial port (a device path, or a USB serial device's key) the scale is on. */
    public static String getSerialScalePort() {
        // When no port is saved, AppConfig.defaultScalePort is returned.
        return prefs().getString("serialScalePort", AppConfig.defaultScalePort);
    }

    public static void setSerialScalePort(String port) {
        prefs().edit().putString("serialScalePort", port).apply();
    }

    /** The network scale's address (TORY). */
    public static String getScaleIp() {
        return prefs().getString("scaleIp", "");
    }

    public static void setScaleIp(String ip) {
        prefs().edit().putString("scaleIp", ip).apply();
    }

    /** The serial port of a serial receipt printer; empty when none. */
    public static String getPrinterSerialPort() {
        return prefs().getString("printerSerialPort", "");
    }

    /** The MAC address of the Bluetooth scale picked; empty when none. */
    public static String getBluetoothScaleAddress() {
        return prefs().getString("bluetoothScaleAddress", "");
    }

    public static void setBluetoothScaleAddress(String mac) {
        prefs().edit().putString("bluetoothScaleAddress", mac).apply();
    }

    /** Cashiers sign in by job number alone. */
    public static boolean isJobNumberAutoLogin() {
        return prefs().getBoolean("jobNumberAutoLogin", false);
    }

    public static void setJobNumberAutoLogin(boolean on) {
        prefs().edit().putBoolean("jobNumberAutoLogin", on).apply();
    }

    public static boolean isStartOnBoot() {
        return prefs().getBoolean("startOnBoot", false);
    }

    public static void setStartOnBoot(boolean on) {
        prefs().edit().putBoolean("startOnBoot", on).apply();
    }

    /** When the last manual sync started (yyyy-MM-dd HH:mm:ss); empty when never. */
    public static String getLastSyncTime() {
        return prefs().getString("lastSyncTime", "");
    }

    public static void setLastSyncTime(String time) {
        prefs().edit().putString("lastSyncTime", time).apply();
    }

    /** A saved setting by its key. */
    public static String readFromLocal(String key, String defaultValue) {
        // Reads the key as a String. A key stored as a boolean or a number, as putAll does for
        // those types, makes getString throw ClassCastException.
        return prefs().getString(key, defaultValue);
    }

    public static void writeToLocal(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getServerUrl() {
        return prefs().getString("serverUrl", DEFAULT_SERVER_URL);
    }

    public static void setServerUrl(String url) {
        prefs().edit().putString("serverUrl", url).apply();
    }

    /** The signed-in account, or null. */
    public static ValririoAccount getAccount() {
        // A missing key yields null, and Gson turns null JSON into a null object; that is how the
        // null result arises.
        return GsonUtil.getGson().fromJson(prefs().getString("account", null), ValririoAccount.class);
    }

    /** The USB printers added in the device settings. */
    public static List<SdkUsbInfo> getUsbInfos() {
        // An unset key parses "[]" into an empty array. Copying it into a new ArrayList lets
        // callers add and remove entries, which the fixed-size Arrays.asList view would refuse.
        SdkUsbInfo[] infos = GsonUtil.getGson().fromJson(prefs().getString("usbInfos", "[]"), SdkUsbInfo[].class);
        return new ArrayList<>(Arrays.asList(infos));
    }

    public static void saveUsbInfos(List<SdkUsbInfo> infos) {
        prefs().edit().putString("usbInfos", GsonUtil.getGson().toJson(infos)).apply();
    }

    public static void saveAccount(ValririoAccount account) {
        // A null account is written as putString with null, which removes the key, so getAccount
        // then returns null.
        prefs().edit().putString("account", account == null ? null : GsonUtil.getGson().toJson(account)).apply();
    }

    /** The signed-in cashier, or null. */
    public static SdkCashier getCashier() {
        return GsonUtil.getGson().fromJson(prefs().getString("cashier", null), SdkCashier.class);
    }

    public static void saveCashier(SdkCashier cashier) {
        // Follows the same rule as saveAccount: null removes the key, and getCashier then returns
        // null.
        prefs().edit().putString("cashier", cashier == null ? null : GsonUtil.getGson().toJson(cashier)).apply();
    }

    /** The receipt paper width chosen in the device settings ("58mm" or "80mm"). */
    public static String getReceiptWidth() {
        // An unset key reads as "80mm".
        return prefs().getString("receiptWidth", "80mm");
    }

    public static void setReceiptWidth(String width) {
        prefs().edit().putString("receiptWidth", width).apply();
    }

    /**
     * The M1 card layouts set up for the card reader: records separated by "##BBB##", fields by
     * "##AAA##" (name, keyType, keyLen, dataType, startBlock, key[, compatibleM1, orgi, data,
     * cardName]); empty when none.
     */
    public static String getM1CardConfig() {
        return prefs().getString("m1CardConfig", "");
    }

    /** Marks the message notices as changed since they were last shown. */
    public static void setNotifyDirty(boolean dirty) {
        prefs().edit().putBoolean("notifyDirty", dirty).apply();
    }

    /** The birthday window the message center looks ahead (days; 8 means 10 days, 9 means 15). */
    public static int getBirthdayDaysSetting() {
        // Returns 3 when the key was never saved.
        return prefs().getInt("birthdayDays", 3);
    }

    /** The reminder window of the message center (7 means 10 days, 8 15, 9 30). */
    public static int getRemindDaysSetting() {
        return prefs().getInt("remindDays", 3);
    }

    /** The Fiji VSDC certificate setting certPath, or null. */
    public static String getCertPath() {
        // The three certificate values default to null, so callers must test for null.
        return prefs().getString("certPath", null);
    }

    public static void setCertPath(String value) {
        prefs().edit().putString("certPath", value).apply();
    }

    /** The Fiji VSDC certificate setting certPassword, or null. */
    public static String getCertPassword() {
        return prefs().getString("certPassword", null);
    }

    public static void setCertPassword(String value) {
        prefs().edit().putString("certPassword", value).apply();
    }

    /** The Fiji VSDC certificate setting certPac, or null. */
    public static String getCertPac() {
        return prefs().getString("certPac", null);
    }

    public static void setCertPac(String value) {
        prefs().edit().putString("certPac", value).apply();
    }

    /** Dining-car kitchen tickets list every item, also those marked not to be made. */
    public static boolean isShowAllItems() {
        // Stored as text and parsed. Only "true", in any letter case, reads as true, so "1" or
        // "yes" reads as false. The "true" default makes an unset key read as true.
        return Boolean.parseBoolean(prefs().getString("showAllItems", "true"));
    }

    /** Whether the handover ticket is printed (kept when printing it is optional). */
    public static boolean getHandoverPrint() {
        return prefs().getBoolean("handoverPrint", true);
    }

    public static void setHandoverPrint(boolean print) {
        prefs().edit().putBoolean("handoverPrint", print).apply();
    }

    /** Whether the tickets are uploaded to the back end (pending ones before a handover). */
    public static boolean isTicketUploadEnabled() {
        // Follows the same text rule as isShowAllItems, read through readFromLocal; an unset key
        // means uploads are on.
        return Boolean.parseBoolean(readFromLocal("ticketUpload", "true"));
    }

    /** Whether e-invoices are issued at this till. */
    public static boolean isInvoiceEnabled() {
        // An unset key means invoicing is off.
        return Boolean.parseBoolean(readFromLocal("invoiceEnabled", "false"));
    }

    /** When the current shift began; a shift begins now when none has. */
    public static String getShiftStart() {
        String start = prefs().getString("shiftStart", null);
        // The first call on a fresh install or after a clear stamps TimeUtil.now() and saves it,
        // so later calls return that same time. Because apply updates the in-memory copy at once,
        // a call straight afterwards already sees the new value.
        if (start == null) {
            start = TimeUtil.now();
            prefs().edit().putString("shiftStart", start).apply();
        }
        return start;
    }

    /** Ends the current shift: the next one begins when the shift start is asked again. */
    public static void clearShiftStart() {
        // Removes only the key and stamps nothing; the new start is taken when getShiftStart is
        // next called.
        prefs().edit().remove("shiftStart").apply();
    }
}
