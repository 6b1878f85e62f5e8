/*
 * Links a customer to a receipt sn. It is serializable and has a no-argument constructor, so it
 * can be rebuilt through setters. The sn is plain text, and nothing here checks that it names an
 * existing receipt.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

/**
 * The customer of a receipt, kept under the receipt's sn.
 */
public class TicketCustomer implements Serializable {
    private SdkCustomer sdkCustomer;
    private String sn;

    public TicketCustomer() {
    }

    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
