package invoice;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelResponse;

/**
 * Stand-in for the Malaysian e-invoice service (MyInvois): it holds the documents submitted (by
 * ticket number, with their status) and cancels a valid one once; a second cancel fails.
 */
public class MyrInvoiceService {
    private static final Map<String, String> status = new HashMap<>();
    private static int nextUuid = 1;

    /** A document submitted for the ticket with this number (at checkout, outside this build). */
    public static synchronized void submit(String sn) {
        status.put(sn, "Valid");
    }

    public static void cancel(String sn, String reason, InvoiceClient.ResultCallback callback) {
        MyrInvoiceCancelResponse response = new MyrInvoiceCancelResponse();
        synchronized (MyrInvoiceService.class) {
            String held = status.get(sn);
            if (held == null) {
                callback.failed(new Exception("Document not found: " + sn));
                return;
            }
            if (!"Valid".equals(held)) {
                callback.failed(new Exception("Document is " + held + ": " + sn));
                return;
            }
            status.put(sn, "Cancelled");
            response.setUuid("MY" + (nextUuid++));
            response.setStatus("Cancelled");
        }
        callback.success(response);
    }
}
