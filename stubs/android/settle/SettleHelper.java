package settle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import cn.valririo.www.hardware.payment_equipment.PayResultData;

/**
 * Stand-in for the payment terminal's settlement (the terminal makers' SDKs, not available here).
 * There is no terminal, so the settlement answers at once as request 16841 with RESULT_CANCELED
 * and a PayResultData saying so.
 */
public class SettleHelper {

    public static void startSettle(Activity activity) {
        Intent data = new Intent();
        data.putExtra("payResultData", new PayResultData("没有连接支付终端"));
        try {
            activity.createPendingResult(16841, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                    .send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
