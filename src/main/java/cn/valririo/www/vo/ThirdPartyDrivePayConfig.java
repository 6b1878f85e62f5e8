/*
 * Serializable pairing of a pay-method code with a name. payMethodCode is a primitive int, so an
 * unset config reads code 0 rather than null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The setting of a third-party payment service that serves one pay-method code. */
public class ThirdPartyDrivePayConfig implements Serializable {
    private int payMethodCode;
    private String name;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
