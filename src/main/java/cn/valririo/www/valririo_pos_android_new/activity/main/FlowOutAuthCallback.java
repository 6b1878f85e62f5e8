/*
 * Resumes the activity's flow-out step once a cashier authorization dialog succeeds. It replays
 * the flow-out with the remark and mode captured at construction, plus the data and callback the
 * activity left in its pending fields. Cancelling does nothing, so those pending fields stay as
 * they were.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

import ram.AppState;

    class FlowOutAuthCallback implements AuthDialogFragment.CashierSelectCallback {

    private final MainActivity mainActivity;
	private final String remark;
	private final int mode;

        FlowOutAuthCallback(MainActivity activity, String remark, int mode) {
        this.mainActivity = activity;
		this.remark = remark;
		this.mode = mode;
    }

    @Override
    public void onSelected(SdkCashier cashier){
        // auth 通过后，再调用内部真正执行的方法
        SyncUser user = AppState.currentUser;
        // The selected cashier is not used here: the user comes from the current session, the uid
        // from the logged-in cashier, and the amount is fixed at zero.
        mainActivity.doFlowOut( true, user, "flow-out", this.remark, BigDecimal.ZERO, AppState.cashierData.getLoginCashier().getUid(), this.mode, false, mainActivity.pendingFlowOutData, mainActivity.pendingFlowOutCallback);
    }

    @Override
    public void onCancel() {
    }
}
