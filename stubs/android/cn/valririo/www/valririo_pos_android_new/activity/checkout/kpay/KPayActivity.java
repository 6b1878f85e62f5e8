/*
 * Closes at once with a cancelled result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the KPay payment terminal's screen (an outside device): no terminal is attached,
 * so the payment is not made and the screen closes cancelled.
 */
public class KPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
