/*
 * Shows a popup telling the cashier that a takeout order was downgraded, and on confirm passes the
 * order number to the activity for handling. Nothing is shown when the activity is not active, and
 * dismissing the popup without confirming leaves the order unhandled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

    class TakeoutDowngradeRunnable implements Runnable {

        final MainActivity mainActivity;
        final ProductOrderAndItems order;

      TakeoutDowngradeRunnable(MainActivity activity, ProductOrderAndItems order) {
          this.mainActivity = activity;
        this.order = order;
    }

    @Override
    public void run() {
            // The active check keeps the popup from being attached to the window of an activity
            // that is no longer in the foreground.
            if (mainActivity.isActive()) {
                mainActivity.popupManager.showPopup( mainActivity.getWindow().getDecorView(), mainActivity.getString(R.string.receive_takeout_order_downgrade), new PopupManager.DialogCallback() {
                @Override
                public void onDismiss() {}

                @Override
                public void onConfirm() {
                    // 弹出确认框后执行的方法
                    mainActivity.handleDowngradedOrder(order.getOrderNo());
                }
            });
        }
    }
}
