/*
 * Issued amounts, refund marks and the journal counter are static and shared by every instance.
 * Each issued ticket refunds once, and later or unknown tickets get a message through success.
 * failed is called only when no certificate is loaded or the PAC is empty.
 */
package cn.valririo.www.fjInvoice;

import java.io.InputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import invoice.InvoiceClient;

/**
 * Stand-in for the Fiji VSDC (tax) service client. A certificate is a PKCS#12 file; loading it
 * with a wrong password fails. The service holds the invoices issued (by ticket number) and
 * refunds each once, only for a client whose certificate is loaded and PAC given.
 */
public class VSDCApiProxy {
    private static final Map<String, BigDecimal> issued = new HashMap<>();
    private static final Map<String, Boolean> refunded = new HashMap<>();
    private static int journalNo = 1;
    private KeyStore certificate;

    /** The service's answer to an invoice call. */
    public static class InvoiceBodyResponse {
        public String Messages;
        public String Journal;
        public String VerificationUrl;
    }

    /** Reads the certificate; a wrong password or a file that is no certificate throws. */
    public void loadCertificate(InputStream stream, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(stream, password.toCharArray());
        certificate = keyStore;
    }

    /** An invoice issued for the ticket with this number (at checkout, outside this build). */
    public static synchronized void issueInvoice(String sn, BigDecimal amount) {
        issued.put(sn, amount);
    }

    /** Refunds the ticket's invoice: a refund journal and where to verify it. */
    public void refundInvoice(String sn, String pac, InvoiceClient.ResultCallback callback) {
        InvoiceBodyResponse response = new InvoiceBodyResponse();
        synchronized (VSDCApiProxy.class) {
            if (certificate == null || pac == null || pac.isEmpty()) {
                callback.failed(new Exception("Certificate or PAC missing"));
                return;
            }
            BigDecimal amount = issued.get(sn);
            if (amount == null || refunded.containsKey(sn)) {
                response.Messages = amount == null ? "Invoice not found" : "Invoice already refunded";
            } else {
                refunded.put(sn, true);
                int no = journalNo++;
                response.Messages = "Success";
                response.Journal = "REFUND " + sn + " -" + amount.toPlainString() + " #" + no;
                response.VerificationUrl = "vsdc://verify/" + sn + "/" + no;
            }
        }
        callback.success(response);
    }
}
