package cn.valririo.www.mo.myrInvoiceDto;

/**
 * The Malaysian e-invoice service's answer to a cancel: the document's uuid and its status ("Cancelled" when done).
 */
public class MyrInvoiceCancelResponse {
    private String uuid;
    private String status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
