package cn.valririo.www.util;

import config.ConfigStore;

/**
 * Switches of the saved settings, read as booleans.
 */
public class ConfigUtil {

    /** Card numbers read are handed on without their "NO." prefix. */
    public static boolean isRemoveNoPrefix() {
        return Boolean.parseBoolean(ConfigStore.readFromLocal("removeNoPrefix", "false"));
    }
}
