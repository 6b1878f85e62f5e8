/*
 * Asks the user what to do with a USB printer that was just found. The device travels in the
 * fragment's arguments. The two protocol buttons set answered before calling the listener, and
 * onDismiss checks that flag. As a result, a button reports only its own callback, while Cancel,
 * back or a touch outside reaches only onDismiss. With no listener set, every choice just closes
 * the dialog.
 */
package hardware.my_printer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * A USB printer was found: the user takes it as the receipt printer speaking ESC/POS (onConfirm),
 * as one speaking another protocol (onSkip), or leaves it (onDismiss).
 */
public class UsbPrinterFinderDialog extends BaseDialogFragment {
    /**
     * Set only by the two protocol buttons. If it is still false at dismissal, the user left
     * without choosing.
     */
    private boolean answered = false;

    public static UsbPrinterFinderDialog newInstance(UsbDevice printer) {
        UsbPrinterFinderDialog dialog = new UsbPrinterFinderDialog();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, because the framework restores arguments when
        // it re-creates the fragment.
        args.putParcelable("printer", printer);
        dialog.setArguments(args);
        return dialog;
    }

    /** The dialog is on the screen. */
    public boolean isDialogShowing() {
        // False before the dialog is created and after it is gone, while getDialog returns null.
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key must match the one newInstance uses. A dialog not built through newInstance has
        // no arguments, and requireArguments throws.
        UsbDevice printer = requireArguments().getParcelable("printer");
        // The message names the product, falling back to the device name when the device reports
        // no product name.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.printer_found)
                .setMessage(getString(R.string.printer_found_message, printer.getProductName() == null ? printer.getDeviceName() : printer.getProductName()))
                .setPositiveButton(R.string.printer_protocol_esc, (d, which) -> {
                    answered = true;
                    if (actionListener != null) {
                        // Called with null, because the button itself carries the choice.
                        actionListener.onConfirm(null);
                    }
                })
                .setNeutralButton(R.string.printer_protocol_other, (d, which) -> {
                    answered = true;
                    if (actionListener != null) {
                        actionListener.onSkip();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one that follows a button. The flag keeps a
        // button answer from also reporting a dismissal.
        if (!answered && actionListener != null) {
            actionListener.onDismiss();
        }
    }
}
