/*
 * Shows a single printer-finder dialog for a newly inserted USB printer and reports the outcome
 * through afterPrinterAdded.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.content.Intent
import android.hardware.usb.UsbDevice

import usb.UsbPrinterRegistry

import cn.valririo.www.mo.SdkUsbInfo

import hardware.my_printer.UsbPrinterFinderDialog

fun BaseActivity.showAddPrinter(insertPrinter: UsbDevice, afterPrinterAdded: (UsbDevice?, SdkUsbInfo?) -> Unit) {
    // While a dialog is already showing and not being removed, a new insertion is ignored and the
    // callback never fires.
    if (usbPrinterFinderDialog != null && usbPrinterFinderDialog!!.isDialogShowing && !usbPrinterFinderDialog!!.isRemoving) {
        return
    }

    usbPrinterFinderDialog = UsbPrinterFinderDialog.newInstance(insertPrinter)
    usbPrinterFinderDialog!!.setActionListener(object : BaseDialogFragment.DialogActionListener {
        override fun onDismiss() {
            // Dismissing records the device in the registry and reports null for both arguments.
            UsbPrinterRegistry.printers().add(insertPrinter)
            afterPrinterAdded(null, null)
        }

        override fun onSkip() {
            // Skip and confirm differ only in the number passed to buildInfo.
            val deviceInfo = UsbPrinterRegistry.buildInfo(insertPrinter, 1)
            afterPrinterAdded(insertPrinter, deviceInfo)
        }

        override fun onConfirm(data: Intent?) {
            val deviceInfo = UsbPrinterRegistry.buildInfo(insertPrinter, 0)
            afterPrinterAdded(insertPrinter, deviceInfo)
        }
    })
    usbPrinterFinderDialog!!.show(this)
}
