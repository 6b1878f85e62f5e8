/*
 * Builds and recognizes the "USB:" port names that identify a USB device by its vendor and product
 * ids.
 */
package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/**
 * Names of the ports devices are on: a serial device file (/dev/ttyS4), or a USB serial device
 * named by its key "USB:vendorId:productId".
 */
public class PortUtils {
    private static final String USB_PREFIX = "USB:";

    public static String getDeviceKey(UsbDevice device) {
        // Vendor 1 and product 2 give "USB:1:2". The key holds no serial number, so two devices
        // with the same ids get the same key.
        return USB_PREFIX + device.getVendorId() + ":" + device.getProductId();
    }

    public static boolean isUsbPortName(String port) {
        return port != null && port.startsWith(USB_PREFIX);
    }
}
