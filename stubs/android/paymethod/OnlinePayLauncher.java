package paymethod;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * Stand-in for the face-pay / payment-terminal launcher (an outside service with no counterpart
 * here): no terminal is attached, so every payment is answered at once as not made, through the
 * fragment's result 16841 with the terminal's message.
 */
public class OnlinePayLauncher {
    public static final int REQUEST_CODE = 16841;

    public static void start(Activity activity, Fragment fragment, String paymentId, BigDecimal amount,
                             SdkCustomerPayMethod payMethod, Object extra1, Object extra2, Object extra3, String remark) {
        Intent data = new Intent();
        data.putExtra("payResultData", new PayEquipmentResult(-1, "未连接支付设备"));
        fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, data);
    }
}
