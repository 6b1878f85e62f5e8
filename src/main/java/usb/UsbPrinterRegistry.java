/*
 * Static helpers around USB devices for the app. isRegistered checks the permission through
 * UsbManager and, when it is missing, asks the system to show the request; the answer is delivered
 * later as a broadcast with ACTION_USB_PERMISSION, limited to this app's package, for a receiver
 * such as UsbPermissionReceiver. printers hands out one shared list, and buildInfo turns a
 * device's ids and name into an SdkUsbInfo.
 */
package usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;

/**
 * The USB devices the app may use. A device is registered once the user granted the app its
 * use; asking for one not granted yet requests it, the answer comes as the broadcast
 * cn.valririo.www.action.USB_PERMISSION. Printers found but not taken are remembered so they are
 * not offered again.
 */
public class UsbPrinterRegistry {
    public static final String ACTION_USB_PERMISSION = "cn.valririo.www.action.USB_PERMISSION";
    /**
     * printers() returns this list itself, so every caller reads and changes the same static list.
     */
    private static final List<UsbDevice> printers = new ArrayList<>();

    /** True when the app may use the device; otherwise asks the user and returns false. */
    public static boolean isRegistered(UsbDevice device) {
        UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        if (manager.hasPermission(device)) {
            return true;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(ManagerApp.getInstance().getPackageName());
        // FLAG_MUTABLE lets the system fill in the device and grant extras that the receiver
        // reads; with request code 0 and FLAG_UPDATE_CURRENT, repeated requests reuse one
        // PendingIntent.
        manager.requestPermission(device, PendingIntent.getBroadcast(ManagerApp.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // False here means only that the answer is pending, not that the user refused.
        return false;
    }

    /** USB printers found and offered to the user. */
    public static List<UsbDevice> printers() {
        return printers;
    }

    /** The device as a receipt printer (type 2) speaking the protocol (0 ESC/POS, 1 another). */
    public static SdkUsbInfo buildInfo(UsbDevice device, int protocolType) {
        // getProductName can be null when the device reports no product string.
        return new SdkUsbInfo(2, protocolType, device.getVendorId(), device.getProductId(), device.getProductName());
    }
}
