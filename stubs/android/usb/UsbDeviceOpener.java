package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the USB device opener, which asks the system for a device's file descriptor. It
 * finds the device among those UsbManager lists and hands out a descriptor number and the
 * device's path while it is open.
 */
public class UsbDeviceOpener {
    private static int nextFd = 3;
    private final Context context;
    private String devicePath;
    private int fd = -1;

    public UsbDeviceOpener(Context context) {
        this.context = context;
    }

    /** The device's file descriptor, or -1 when no device with these ids is attached. */
    public int openDevice(int vendorId, int productId) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                devicePath = device.getDeviceName();
                synchronized (UsbDeviceOpener.class) {
                    fd = nextFd++;
                }
                return fd;
            }
        }
        return -1;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void close() {
        fd = -1;
        devicePath = null;
    }
}
