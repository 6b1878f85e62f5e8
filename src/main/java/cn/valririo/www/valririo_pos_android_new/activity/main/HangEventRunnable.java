/*
 * Turns the result of a hang (held order) request into UI feedback on the activity. run first
 * hides the loading view and then branches on the result code and the event type. For types 0 and
 * 2 it posts a LoadingEvent on the shared bus with a success or failure status and passes the same
 * tag to the activity. For type 8, on success, it finds the held receipt and shows a payment
 * popup. Any other type only hides the loading view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.HangPaymentInfo;

import dimen.ResourceUtil;

import java.math.BigDecimal;

import log.ErrorMessages;

import logging.AppLog;

import ram.AppConfig;
import ram.AppState;

    class HangEventRunnable implements Runnable {

    private final MainActivity mainActivity;
	private final HangEvent hangEvent;

	/**
	 * The popup appears only while the activity is active. Confirming it notifies the activity of
	 * a self-order payment only when the order mode is 0 or 1; dismissing it does nothing.
	 */
	private void showPaySuccess(String tableNo, BigDecimal payAmount) {
		if (mainActivity.isActive()) {
			mainActivity.popupManager.showPopup(mainActivity.getWindow().getDecorView(), mainActivity.getString(R.string.self_order_pay_success, tableNo, NumberUtil.formatAmount(payAmount)), new PopupManager.DialogCallback() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
					if (AppConfig.orderMode == 0 || AppConfig.orderMode == 1)
						mainActivity.onSelfOrderPaid();

				}
			});
		}
	}

	@Override
	public void run() {
			mainActivity.hideLoading();
			int requestCode = hangEvent.getType();
			// The value 112233 marks success. Any other result goes to the failure branch, which
			// reports only types 0 and 2.
			if (hangEvent.getResult() == 112233) {
				if (requestCode == 0) {
					// The tag is the activity tag plus a suffix, so the posted LoadingEvent and
					// the following handleLoadingTag call refer to the same loading entry. Status
					// 1 marks success.
					String tag = mainActivity.tag + "clientHang";
					LoadingEvent event = new LoadingEvent();
					event.setTag(tag);
					event.setStatus(1);
					event.setMsg(ResourceUtil.getString(R.string.client_hanged));
					BusProvider.getInstance().post(event);
					mainActivity.handleLoadingTag(tag);
				}else if (requestCode == 2) {//挂单加单 叠单情况
					String tag = mainActivity.tag + "clientHangAdd";
					LoadingEvent event = new LoadingEvent();
					event.setTag(tag);
					event.setStatus(1);
					event.setMsg(ResourceUtil.getString(R.string.client_add_to_success));
					BusProvider.getInstance().post(event);
					mainActivity.handleLoadingTag(tag);
				} else if (requestCode == 8) {
					// Runs only when hang payment is enabled. Each held receipt's uid is compared
					// with the event's order uid, and the first match supplies the name of its
					// first table. The popup is then posted 50 ms later on the app handler. If no
					// receipt matches, nothing is shown.
					if (ConfigUtil.isHangPaymentEnabled()) {
						HangPaymentInfo hangPaymentInfo = hangEvent.getHangPaymentInfo();
						BigDecimal payAmount = hangPaymentInfo.getPayAmount();
						long hangOrderUid = hangPaymentInfo.getHangOrderUid();
						for (int i = 0; i < AppState.hangReceipts.size(); i++) {
							HangReceipt hangReceipt = AppState.hangReceipts.get(i);
							if (hangReceipt.getUid() == hangOrderUid) {
								String tableNo = hangReceipt.getSdkRestaurantTables().get(0).getName();
								ManagerApp.getInstance().getHandler().postDelayed(() -> showPaySuccess(tableNo, payAmount), 50);
								break;
							}
						}
					}
				}
			} else {
				if (requestCode == 0) {
					String errorMsg = hangEvent.getMsg();
					AppLog.info("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(ErrorMessages.hangError));
					String tag = mainActivity.tag + "clientHang";
					LoadingEvent event = new LoadingEvent();
					event.setTag(tag);
					event.setStatus(2);
					// A "repeat" message is replaced by localized text carrying the current mark
					// number and is flagged as type 1. Any other message is shown as received.
					// Status 2 marks failure.
					if (errorMsg.equals("repeat")) {
						event.setMsg(mainActivity.getString(R.string.markno_repeat_loading, AppState.cashierState.markNo));
						event.setType(1);
					} else {
						event.setMsg(errorMsg);
					}
					BusProvider.getInstance().post(event);
					mainActivity.handleLoadingTag(tag);
				} else if (requestCode == 2) {
					String errorMsg = hangEvent.getMsg();
					String tag = mainActivity.tag + "clientHangAdd";
					LoadingEvent event = new LoadingEvent();
					event.setTag(tag);
					event.setStatus(2);
					event.setMsg(errorMsg);
					BusProvider.getInstance().post(event);
					mainActivity.handleLoadingTag(tag);
				}
			}
    }

    HangEventRunnable(MainActivity activity, HangEvent hangEvent) {
        this.mainActivity = activity;
            this.hangEvent = hangEvent;
    }
}
