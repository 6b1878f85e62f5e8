/*
 * Wraps one SdkUserPrinter, given at construction. The class offers no setter, so a different
 * printer needs a new wrapper.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;

/**
 * A printer set up on this device, with its synced settings.
 */
public class LocalUserPrinter {
    private SdkUserPrinter userPrinter;

    public LocalUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }
}
