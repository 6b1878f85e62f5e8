/*
 * Forwards the device named in a USB permission broadcast to a callback, by default only when
 * access was granted; with alsoWhenRefused set, a refusal passes the device on too.
 */
package usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives the user's answer to a USB permission request (UsbPrinterRegistry) and hands the
 * device on: only when granted, or also when refused.
 */
public class UsbPermissionReceiver extends BroadcastReceiver {
    private final Function1<UsbDevice, Unit> onDevice;
    private final boolean alsoWhenRefused;

    public UsbPermissionReceiver(Function1<UsbDevice, Unit> onDevice, boolean alsoWhenRefused) {
        this.onDevice = onDevice;
        this.alsoWhenRefused = alsoWhenRefused;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A broadcast without the grant extra counts as refused.
        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        // A broadcast carrying no device never reaches the callback, whatever the grant.
        if (device != null && (granted || alsoWhenRefused)) {
            onDevice.invoke(device);
        }
    }
}
