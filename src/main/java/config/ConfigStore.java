package config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * The app's saved settings (SharedPreferences "config").
 */
public class ConfigStore {
    /** Address of the POS back end when none is saved: the stand-in server's default port. */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** A saved setting by its key (callers also call the store ManagerConf). */
    public static String readFromLocal(String key, String defaultValue) {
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
        return GsonUtil.getGson().fromJson(prefs().getString("account", null), ValririoAccount.class);
    }

    public static void saveAccount(ValririoAccount account) {
        prefs().edit().putString("account", account == null ? null : GsonUtil.getGson().toJson(account)).apply();
    }

    /** The signed-in cashier, or null. */
    public static SdkCashier getCashier() {
        return GsonUtil.getGson().fromJson(prefs().getString("cashier", null), SdkCashier.class);
    }

    public static void saveCashier(SdkCashier cashier) {
        prefs().edit().putString("cashier", cashier == null ? null : GsonUtil.getGson().toJson(cashier)).apply();
    }

    /** The receipt paper width chosen in the device settings ("58mm" or "80mm"). */
    public static String getReceiptWidth() {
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
        return prefs().getInt("birthdayDays", 3);
    }

    /** The reminder window of the message center (7 means 10 days, 8 15, 9 30). */
    public static int getRemindDaysSetting() {
        return prefs().getInt("remindDays", 3);
    }

    /** The Fiji VSDC certificate setting certPath, or null. */
    public static String getCertPath() {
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
        return Boolean.parseBoolean(prefs().getString("showAllItems", "true"));
    }
}
