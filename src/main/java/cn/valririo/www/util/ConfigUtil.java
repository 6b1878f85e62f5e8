/*
 * Reads on/off switches from ConfigStore; each is stored as text under its own key and turned into
 * a boolean with Boolean.parseBoolean. Nothing is cached, so a changed setting takes effect on the
 * next call. While nothing is saved for a key, the default text passed with it decides the answer.
 */
package cn.valririo.www.util;

import config.ConfigStore;

/**
 * Switches of the saved settings, read as booleans.
 */
public class ConfigUtil {

    /** Card numbers read are handed on without their "NO." prefix. */
    public static boolean isRemoveNoPrefix() {
        // parseBoolean ignores case, so a saved TRUE turns a switch on, while any other text, such
        // as 1 or yes, counts as off.
        return Boolean.parseBoolean(ConfigStore.readFromLocal("removeNoPrefix", "false"));
    }

    /** Cashier screens show their second title bar action (discount-code printing). */
    public static boolean isSecondActionEnabled() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("secondActionEnabled", "false"));
    }

    /** A scale is attached: weighed products take their quantity from it. */
    public static boolean useScale() {
        // One of four switches that are on when unset, with showPurchaseAmount, flowInBaseUnit and
        // isKitchenStateEnabled; the rest start off.
        return Boolean.parseBoolean(ConfigStore.readFromLocal("useScale", "true"));
    }

    /** Stock documents show the purchase amount of a line. */
    public static boolean showPurchaseAmount() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("showPurchaseAmount", "true"));
    }

    /** Stock documents let the purchase amount of a line be edited. */
    public static boolean editPurchaseAmount() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("editPurchaseAmount", "false"));
    }

    /** Flow-in and flow-out lines are stored in the product's base unit. */
    public static boolean flowInBaseUnit() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("flowInBaseUnit", "true"));
    }

    /** Kitchen tickets list the items last-ordered first. */
    public static boolean isReversePrint() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("reversePrint", "false"));
    }

    /** Guiders are called employees. */
    public static boolean isEmployeeMode() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("employeeMode", "false"));
    }

    /** Held receipts may be paid (by the guest's self-order), and the cashier is told when one is. */
    public static boolean isHangPaymentEnabled() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("hangPaymentEnabled", "false"));
    }

    /** Hung orders show each product's kitchen state (waiting, served, hurried). */
    public static boolean isKitchenStateEnabled() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("kitchenStateEnabled", "true"));
    }

    /** The cashier is signed out at the end of a shift. */
    public static boolean isLogoutHandlerEnabled() {
        // The key differs from the method name: this setting is saved under logoutHandler, without
        // Enabled.
        return Boolean.parseBoolean(ConfigStore.readFromLocal("logoutHandler", "false"));
    }
}
