/*
 * Adds a payment list and a single String of held-order uids to SdkTicket. The string is stored
 * without splitting, so code that reads it must split it on commas and handle null or empty
 * itself.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * A ticket with its payments, as the back end answers a ticket query; hangOrderTempUids names the held orders (table statuses) settled in it, comma-joined.
 */
public class SdkTicketAdd extends SdkTicket {
    private String hangOrderTempUids;
    private List<SdkTicketPayment> payments;

    public String getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(String hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public List<SdkTicketPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments;
    }
}
