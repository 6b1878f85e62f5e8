/*
 * Mirrors electronic scale readings into a quantity field. bind registers with ElectronicScale,
 * while release unregisters and drops the views, so readings stop reaching the field after
 * release. The unit and keyboard can be set at any time and take effect on the next reading.
 */
package scale;

import android.widget.TextView;

import java.math.BigDecimal;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.vo.SdkProduct;

/**
 * Shows the scale's weight in a quantity field while bound: each reading is written in the unit
 * set (kg unless g/克 or 斤), and typing on the keyboard set starts over from it.
 */
public class CountListener implements ElectronicScale.WeightListener {
    private TextView qtyView;
    private AppendNumberKeyboard keyboard;
    private String unitName;

    /** Writes the readings into qtyView, the quantity of product. */
    public void bind(TextView qtyView, SdkProduct product) {
        this.qtyView = qtyView;
        // The product is not used here; only the view is kept.
        ElectronicScale.addListener(this);
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setKeyboard(AppendNumberKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void release() {
        ElectronicScale.removeListener(this);
        qtyView = null;
        keyboard = null;
    }

    @Override
    public void onWeight(BigDecimal weight, boolean stable) {
        // Readings that arrive before bind or after release are ignored.
        if (qtyView == null) {
            return;
        }
        // Every reading is shown, stable or not.
        BigDecimal qty = weight;
        // Case and surrounding spaces are ignored, so " G " counts as grams.
        String unit = unitName == null ? "" : unitName.trim().toLowerCase();
        if (unit.equals("g") || unit.equals("克")) {
            // Readings arrive in kg, so 1.25 kg shows as 1250 for g or 2.5 for 斤.
            qty = weight.multiply(BigDecimal.valueOf(1000));
        } else if (unit.equals("斤")) {
            qty = weight.multiply(BigDecimal.valueOf(2));
        }
        qtyView.setText(NumberUtil.formatWeight(qty));
        if (keyboard != null) {
            // The keyboard is pointed at the field again after every reading.
            keyboard.setInputView(qtyView);
        }
    }
}
