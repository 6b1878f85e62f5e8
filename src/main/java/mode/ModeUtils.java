/*
 * Reads the flag from local settings on every call. A missing value defaults to "0", so only a
 * stored "1" turns the mode on.
 */
package mode;

import config.ConfigStore;

/**
 * The app's running mode.
 */
public class ModeUtils {
    /** The business (enterprise) edition: saved as "businessMode" = "1". */
    public static boolean isBusinessMode() {
        return "1".equals(ConfigStore.readFromLocal("businessMode", "0"));
    }
}
