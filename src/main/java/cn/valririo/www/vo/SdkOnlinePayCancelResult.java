/*
 * Reports whether an online payment had already gone through when it was cancelled; payed is false
 * until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The answer to cancelling an online payment: whether it had been paid meanwhile. */
public class SdkOnlinePayCancelResult implements Serializable {
    private boolean payed;

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    @Override
    public String toString() {
        // Prints only the payed flag, for example SdkOnlinePayCancelResult{payed=true}.
        return "SdkOnlinePayCancelResult{payed=" + payed + "}";
    }
}
