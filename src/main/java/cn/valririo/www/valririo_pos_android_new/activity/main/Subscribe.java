package cn.valririo.www.valririo_pos_android_new.activity.main;

/**
 * Answers of the cashier screen's popups.
 */
public class Subscribe {

    /** A popup confirmed, or dismissed without confirming. */
    public interface DialogCallback {
        void onDismiss();

        void onConfirm();
    }
}
