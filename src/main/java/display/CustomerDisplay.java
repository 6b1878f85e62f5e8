/*
 * Pushes cashier cart and selection data to an optional customer-facing display held in
 * AppState.displayDevice, and nothing is sent to the device while that field is null. sendLedData
 * is the single path to the device. sendPayData and sendSellingData build semicolon-separated
 * strings and pass them through sendLedData. sendLedData in turn calls sendPayData after a plain
 * "lcd_string" send, so the pay summary follows it. sendLightAndNumAsync queues light, number and
 * selling updates on a TaskExecutor, in that order.
 */
package display;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;

import api.TaskExecutor;

import java.math.BigDecimal;

import logging.AppLog;

import ram.AppConfig;
import ram.AppState;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

public class CustomerDisplay {

    public static void clearDisplay() {
        if (AppState.displayDevice != null) {
            AppState.displayDevice.clear();
        }
    }

    public static void sendLedData(String argsType, String argsNum, String light) {
        AppLog.info("offerLedData argsType = " + argsType + ", argsNum = " + argsNum + ", light = " + light);

        if (AppState.displayDevice != null) {
            AppState.displayDevice.send(argsType, argsNum, light);

            // After a text send with no number, the pay summary is refreshed with the cart total
            // as money received and zero change.
            if (argsType.equals("lcd_string") && argsNum == null) {
                sendPayData(AppState.cashierState.cart.getTotalAmount(), BigDecimal.ZERO);
            }
        }
    }

    public static void sendPayData(BigDecimal receiveMoney, BigDecimal change) {
        // Only the "yimin" type gets pay data, as four fields in order: total quantity, total
        // amount, money received, change.
        if (AppState.displayDevice != null && AppConfig.posType.equals("yimin")) {
            StringBuilder sb = new StringBuilder(32);
            sb.append(NumberUtil.formatDecimal(AppState.cashierState.cart.getTotalQty())).append(";");
            sb.append(NumberUtil.formatDecimal(AppState.cashierState.cart.getTotalAmount())).append(";");
            sb.append(NumberUtil.formatDecimal(receiveMoney)).append(";");
            sb.append(NumberUtil.formatDecimal(change));
            // The type here is not "lcd_string", so sendLedData does not call back into
            // sendPayData.
            sendLedData("lcd_pay_data", sb.toString(), null);
        }
    }

    public static void sendLightAndNumAsync(String light, String num) {
        if (AppState.displayDevice == null) {
            return;
        }

        // The three sends run off the caller's thread, so the caller does not wait for the device.
        // The light goes first, then the number, then the selling line.
        TaskExecutor.instance().execute(new Runnable() {

            @Override
            public void run() {
                CustomerDisplay.sendLedData("light", null, light);
                CustomerDisplay.sendLedData("num", num, null);
                CustomerDisplay.sendSellingData();
            }
        });
    }

    public static void sendSellingData() {
        // Selling data is only sent for the listed POS types and only while a product is selected.
        if (AppState.displayDevice != null && (AppConfig.posType.equals("posin") || AppConfig.posType.equals("royalchicken")
                || AppConfig.posType.equals("epos") || AppConfig.posType.equals("jiabo") || AppConfig.posType.equals("sunmiT1mini")
                || AppConfig.posType.equals("yimin")) && AppState.cashierState.selectedProduct != null) {

            StringBuilder sb = new StringBuilder(32);
            sb.append(AppState.cashierState.selectedProduct.getSdkProduct().getName()).append(";");
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;
            try {
                // Quantities and amounts are summed over every cart line matching the selected
                // product. For example, two matching lines with quantities 1 and 2 give 3.
                for (Product item : AppState.cashierState.cart.products) {
                    if (item.isSameProduct(AppState.cashierState.selectedProduct)) {
                        qty = qty.add(item.getQty());
                        amount = amount.add(item.getAmount());
                    }
                }
            } catch (Exception e) {
                // If reading the cart throws, nothing is sent to the display.
                e.printStackTrace();
                return;
            }
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                sb.append(NumberUtil.formatDecimal(qty)).append(";");
                sb.append(NumberUtil.formatDecimal(amount)).append(";");
            } else {
                // A total quantity of zero or less, for example after the product is removed from
                // the cart, shows the localized delete text and an amount of "0".
                sb.append(ManagerApp.getInstance().getString(R.string.delete)).append(";");
                sb.append("0").append(";");
            }

            sb.append(NumberUtil.formatDecimal(AppState.cashierState.cart.getTotalAmount()));
            sendLedData("lcd_sell", sb.toString(), null);
        }
        // This is logged on every call, including when nothing was sent.
        AppLog.info("KKKKKK showSallingData middleTime222 = " + System.currentTimeMillis());
    }

}
