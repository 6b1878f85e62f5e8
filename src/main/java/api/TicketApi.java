/*
 * Builds ticket requests by copying ApiConfig.baseParams, adding the call's own fields and
 * queueing the ApiRequest at once. The request is returned so the caller can attach
 * onSuccess/onError, which must happen on the main thread before that thread's current work ends,
 * or the reply reaches the bus under the tag instead.
 */
package api;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkTicketAdd;

/**
 * The back end's ticket calls. Each request is queued at once; its reply goes to the listeners the
 * caller sets with onSuccess/onError (delivered later, on the main thread).
 */
public class TicketApi {
    public static ApiRequest<SdkTicketAdd[]> fetchTickets(List<Long> ticketUids) {
        // A copy, so the ticket fields never enter the shared baseParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketUids", ticketUids);
        ApiRequest<SdkTicketAdd[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/queryTicketsByUids"),
                params, SdkTicketAdd[].class, "fetchTickets");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<SdkTicketAdd> fetchTicketDetail(long ticketUid) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketUid", ticketUid);
        ApiRequest<SdkTicketAdd> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/queryTicketDetails"),
                params, SdkTicketAdd.class, "fetchTicketDetail");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Adds a tip to a paid ticket. */
    public static ApiRequest<Object> addGratuity(long ticketUid, BigDecimal gratuity) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketUid", ticketUid);
        // Gson writes the BigDecimal as a JSON number that keeps its scale, e.g. 2.50.
        params.put("gratuity", gratuity);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/addGratuity"),
                params, Object.class, "addGratuity");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
