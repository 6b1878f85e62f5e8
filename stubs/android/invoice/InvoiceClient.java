package invoice;

/**
 * Stand-in for the e-invoice SDK's client interface (callers also call it InvoiceApi): how a
 * service hands back its answer to a call.
 */
public interface InvoiceClient {
    interface ResultCallback {
        void failed(Exception e);

        void success(Object retMsg);
    }
}
