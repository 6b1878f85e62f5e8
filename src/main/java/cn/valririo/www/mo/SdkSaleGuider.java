/*
 * Describes one guider credited on a sale: identity, name, job number, how the guider was
 * assigned, an append mode and the commission schemes that apply. The class is serializable, so
 * the SdkSchemeCommission entries it holds are serialized along with it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * A guider as credited on a sale.
 */
public class SdkSaleGuider implements Serializable {
    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;
    /**
     * Stored as text, not as the SaleGuiderType enum, so any value can be stored. Turning it into
     * the enum with valueOf throws IllegalArgumentException unless the text matches a constant
     * name exactly.
     */
    private String guiderType;
    private int appendMode;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public int getAppendMode() {
        return appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }


    /**
     * Null until set. The list is kept as passed rather than copied.
     */
    private List<SdkSchemeCommission> sdkSchemeCommissions;

    public List<SdkSchemeCommission> getSdkSchemeCommissions() {
        return sdkSchemeCommissions;
    }

    public void setSdkSchemeCommissions(List<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }
}
