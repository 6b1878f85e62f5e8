package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for usb-serial-for-android's driver interface: the USB device a serial driver serves.
 */
public interface UsbSerialDriver {
    /**
     * Only getDevice here; the library's interface also declares getPorts.
     */
    UsbDevice getDevice();
}
