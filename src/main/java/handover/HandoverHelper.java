/*
 * Sends a shift's handover to the back end and turns the answer into a loading event keyed by the
 * caller's tag, so the waiting dialog can close. Printing the ticket is a separate call. Both
 * steps read the session's shared cashier data: requestHandover updates it first, and
 * completeHandover copies it into the print job.
 */
package handover;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.HandoverJob;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.vo.CashierTicketPayment;
import ram.AppState;
import ram.EventBus;

/**
 * The shift's end: requestHandover counts the shift again and hands it to the back end
 * (pos/v1/cashier/handover) with its sales and recharges by pay method, which ends it; the answer
 * comes back as a LoadingEvent of the tag (1 ended, 2 refused). completeHandover then prints the handover ticket when asked.
 */
public class HandoverHelper {

    public static void requestHandover(Activity activity, Object extra, String tag) {
        CashierData cashierData = AppState.cashierData;
        // Called before any figure is read, so every value sent below comes after this update.
        cashierData.updateCashierData();
        // A new map copied from the shared base parameters, so the handover fields added here
        // never land in ApiConfig.baseParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("cashierUid", cashierData.getLoginCashier().getUid());
        params.put("jobNumber", cashierData.getLoginCashier().getJobNumber());
        params.put("loginDatetime", cashierData.getLoginDatetime());
        params.put("logoutDatetime", cashierData.getLogoutDatetime());
        params.put("ticketCount", cashierData.getOddNum());
        params.put("saleAmount", cashierData.getSaleAmount());
        // Sales and recharges go as separate maps from pay method code to amount, so the two are
        // never mixed in one figure.
        params.put("payments", byPayMethod(cashierData.getCashierTicketPayments()));
        params.put("chargeAmount", cashierData.getChargeAmount());
        params.put("giftAmount", cashierData.getGiftAmount());
        params.put("rechargePayments", byPayMethod(cashierData.getRechargePayments()));
        // Every outcome ends in ended(). A successful reply gives SUCCESS with no message, and an
        // unsuccessful reply gives FAIL with the back end's messages. A transport error gives FAIL
        // with its message, which becomes the text "null" when there is none.
        ApiRequest<Object> request = new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/cashier/handover"), params, null, tag)
                .onSuccess(data -> ended(tag, data.isSuccess() ? LoadingEvent.SUCCESS : LoadingEvent.FAIL,
                        data.isSuccess() ? null : data.getAllErrorMessage()))
                .onError(error -> ended(tag, LoadingEvent.FAIL, String.valueOf(error.getMessage())));
        // The request is only queued here, so the method returns at once and the result arrives
        // later as the bus event.
        ManagerApp.getRequestQueue().add(request);
    }

    /** The amounts of the payments by their pay method's code. */
    private static Map<Integer, Object> byPayMethod(List<CashierTicketPayment> payments) {
        Map<Integer, Object> amounts = new HashMap<>();
        for (CashierTicketPayment payment : payments) {
            // Keyed by code, so two payments with the same code keep only the later one's amount,
            // not their sum.
            amounts.put(payment.getSdkCustomerPayMethod().getCode(), payment.getAmount());
        }
        return amounts;
    }

    /** Tells the loading dialog of the tag how the job ended; the dialog then tells the screen. */
    private static void ended(String tag, int status, String msg) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        event.setMsg(msg);
        // Goes on the BusProvider bus under the caller's tag, so only a listener waiting on that
        // tag takes it as its own.
        BusProvider.getInstance().post(event);
    }

    /**
     * Prints the handover ticket of the shift when printFlag is set; the job keeps the shift as
     * handed over, since the bus may deliver it after the session is cleared.
     */
    public static void completeHandover(boolean printFlag) {
        if (printFlag) {
            // This goes on EventBus.bus, not the BusProvider bus that carries the loading events.
            // With printFlag false, the call does nothing.
            EventBus.bus.post(new HandoverJob(AppState.cashierData.copy()));
        }
    }
}
