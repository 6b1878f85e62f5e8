/*
 * Splits the activity's unpaid amount between a subsidy and the remaining payment once subsidy
 * statistics arrive. The work is posted to the content view, so it runs on the UI thread. It hides
 * loading, stores the statistics on the activity, and then either finishes a fully subsidized
 * payment or hands the remainder to a payment path.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.NumberUtil;

import java.math.BigDecimal;

import checkout.SubsidyLoader;

    class SubsidyCallback implements SubsidyLoader.Callback {

    final MainActivity mainActivity;
            final boolean refresh;

    SubsidyCallback(MainActivity activity, boolean refresh) {
        this.mainActivity = activity;
            this.refresh = refresh;
    }

    @Override
    public void onSubsidyLoaded(final CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
        mainActivity.contentLayout.post(new Runnable() {
            @Override
            public void run() {
                    mainActivity.hideLoading();

                mainActivity.subsidyStatitis = statitis;
                    if (mainActivity.subsidyStatitis != null) {
                    // Only the first entry's remaining subsidy is used. For example, unpaid 30
                    // with 50 remaining is fully covered: the subsidy pays 30, unpaid becomes 0,
                    // the pending payment is cleared and the subsidy payment finishes. Unpaid 80
                    // with 50 remaining leaves 30 unpaid and continues below. Equal amounts also
                    // take the second branch, leaving zero unpaid.
                    BigDecimal limit = mainActivity.subsidyStatitis.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
                        if (mainActivity.unpaidAmount.compareTo(limit) < 0) {
                        mainActivity.subsidyPayAmount = mainActivity.unpaidAmount;
                            mainActivity.unpaidAmount = BigDecimal.ZERO;
                            mainActivity.pendingPayment = null;

                        mainActivity.checkoutInfo.payAmount = NumberUtil.defaultAmount();
                            mainActivity.finishSubsidyPay();
                        return;
                    } else {
                        mainActivity.subsidyPayAmount = limit;
                            mainActivity.unpaidAmount = mainActivity.unpaidAmount.subtract(limit);
                    }
                }

                // This is reached when the statistics are null or the subsidy falls short. A
                // pending payment takes priority, and refresh is passed through to either path.
                if (mainActivity.pendingPayment != null) {
                    mainActivity.payWithPending(refresh);
                } else {
                    mainActivity.payWithSubsidy(refresh);
                }
            }
        });
    }
}
