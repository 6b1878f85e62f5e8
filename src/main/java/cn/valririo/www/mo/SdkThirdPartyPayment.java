/*
 * Keeps the terminal's payment uid as a string, so ids containing letters or leading zeros are
 * preserved.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A payment a payment terminal reports, under its own uid. */
public class SdkThirdPartyPayment implements Serializable {
    private String payUid;

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }
}
