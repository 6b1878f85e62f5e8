/*
 * Holds a ticket's e-invoice fields. Only the Taiwan invoice number and the upload flag have
 * setters. The vehicle code and the MiRle invoice number can only be read here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A ticket's e-invoice data: the Taiwan e-invoice number (and whether it was uploaded, 1 for yes),
 * the carrier (vehicle) code the invoice went to, and the invoice number of the MiRle kind.
 */
public class TicketExt implements Serializable {
    private String twInvoiceNo;
    /**
     * An int flag rather than a boolean. It is 0 until set, so anything other than 1 is not a yes.
     */
    private int isTwInvoiceUploadSuccess;
    private String twVehicleCode;
    private String miRleInvoiceNo;

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }
}
