/*
 * Sends a batch of stored tickets to the back end in one blocking request and records the outcome
 * on every ticket. Both public entry points go through upload, which copies the base parameters,
 * adds the ticket list and the reversed flag, queues the request on the app's shared Volley queue
 * and waits on a RequestFuture. The single success flag from that reply then decides, for every
 * ticket of the batch alike, whether it is marked sent or gets one more failed upload counted.
 */
package upload;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import app.db.TicketDao;
import logging.AppLog;

/**
 * Uploads stored tickets to the back end (pos/v1/ticket/uploadTickets) and waits for the answer,
 * so it runs on a worker thread. Tickets the back end took are marked uploaded; on a failure each
 * counts one more failed upload.
 */
public class TicketUploader {

    public static void uploadTickets(List<TicketDao.StoredTicket> tickets) {
        upload(tickets, false);
    }

    /** Uploads the reversal of reversed tickets. */
    public static void uploadInvalids(List<TicketDao.StoredTicket> tickets) {
        upload(tickets, true);
    }

    private static void upload(List<TicketDao.StoredTicket> tickets, boolean reversed) {
        // Copying into a new HashMap leaves the shared base map without the per-call tickets and
        // reversed entries.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("tickets", tickets);
        params.put("reversed", reversed);
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        // The one future is both success and error listener, so either outcome completes it.
        ApiRequest<Object> request = new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/ticket/uploadTickets"), params, null, null)
                .onSuccess(future).onError(future);
        ManagerApp.getRequestQueue().add(request);
        boolean success;
        try {
            // get() has no timeout: the thread waits until the queue answers; an error reply, an
            // exception or an interrupt lands in the catch as a failure.
            success = future.get().isSuccess();
        } catch (Exception e) {
            AppLog.log("TicketUploader", "upload failed: " + e);
            success = false;
        }
        // The outcome is all or nothing for the batch; with an empty list a request is still sent
        // and nothing is marked.
        for (TicketDao.StoredTicket ticket : tickets) {
            if (success) {
                TicketDao.getInstance().markSent(ticket.uid);
            } else {
                TicketDao.getInstance().countFailedUpload(ticket.uid);
            }
        }
    }
}
