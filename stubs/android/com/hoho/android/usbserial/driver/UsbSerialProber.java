package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for usb-serial-for-android's prober: finds the attached USB devices made by the makers
 * of USB-serial chips the library drives (FTDI, Silicon Labs CP210x, Prolific PL2303, WCH CH34x).
 */
public class UsbSerialProber {
    private static final int[] SERIAL_VENDORS = {0x0403, 0x10C4, 0x067B, 0x1A86};
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int vendor : SERIAL_VENDORS) {
                // Only the vendor id is matched here, so any product from these makers counts; the
                // library's default probe table matches vendor and product id pairs.
                if (device.getVendorId() == vendor) {
                    drivers.add(() -> device);
                }
            }
        }
        return drivers;
    }
}
