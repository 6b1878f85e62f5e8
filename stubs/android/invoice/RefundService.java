package invoice;

import java.util.HashSet;
import java.util.Set;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.TaiwanReplyResult;

/**
 * Stand-in for the Taiwan e-invoice service: it holds the invoices issued (by ticket number) and
 * voids each once; voiding one it never issued, or one already voided, fails.
 */
public class RefundService {
    private static final Set<String> issued = new HashSet<>();
    private static final Set<String> voided = new HashSet<>();

    /** An invoice issued for the ticket with this number (at checkout, outside this build). */
    public static synchronized void issueInvoice(String sn) {
        issued.add(sn);
    }

    /** Voids the ticket's invoice (callers also call it voidInvoice). */
    public static void cancelInvoice(Ticket ticket, InvoiceClient.ResultCallback callback) {
        String sn = ticket.getSdkTicket().getSn();
        synchronized (RefundService.class) {
            if (!issued.contains(sn)) {
                callback.failed(new Exception("查無發票：" + sn));
                return;
            }
            if (!voided.add(sn)) {
                callback.failed(new Exception("發票已作廢：" + sn));
                return;
            }
        }
        callback.success(new TaiwanReplyResult.Reply("0000", "作廢成功：" + sn));
    }
}
