/*
 * Turns a text view into a numeric field edited through a 3-column dialog of buttons. show records
 * the current text and resets the editing state. Each key then rewrites the view's text through
 * press, and the first key cuts the text back to the selection index. The same pad can be moved to
 * another view with bindTo, and the dismiss listener fires however the dialog closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number pad in a dialog that edits the text of the view it is bound to. The first key typed
 * replaces the old text, later keys append; ⌫ deletes the last character, OK closes the pad.
 */
public class NumberKeyboard {

    public interface NumberKeyboardDismissListener {
        void onDismiss();
    }

    /**
     * With 3 columns these fill rows 7-8-9, 4-5-6, 1-2-3 and then ".", "0", "⌫".
     */
    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "⌫"};

    private AppCompatTextView textView;
    private NumberKeyboardDismissListener dismissListener;
    /**
     * False until the first key after show or bindTo; while false, press cuts the text to the
     * selection first.
     */
    private boolean edited;
    /** Typing first replaces the text from this index on. */
    private int selection;
    /** The text the view held when the pad was shown. */
    private String oldString = "";

    public NumberKeyboard(AppCompatTextView textView) {
        this.textView = textView;
    }

    public void setOnDismissListener(NumberKeyboardDismissListener listener) {
        this.dismissListener = listener;
    }

    /** Binds the pad to another view: typing starts afresh there. */
    public void bindTo(AppCompatTextView textView) {
        this.textView = textView;
        edited = false;
    }

    /**
     * For example, with text "12.50" and selection 3, a first "7" gives "12.7"; the default 0
     * replaces the whole text.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public String getOldString() {
        return oldString;
    }

    /**
     * Each call builds a new dialog and takes a fresh snapshot for getOldString.
     */
    public void show() {
        oldString = textView.getText().toString();
        edited = false;
        Context context = textView.getContext();
        final Dialog dialog = new Dialog(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            grid.addView(button);
        }
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setGravity(Gravity.CENTER);
        ok.setOnClickListener(v -> dialog.dismiss());
        GridLayout.LayoutParams okParams = new GridLayout.LayoutParams();
        // The OK button spans all three columns under the keys.
        okParams.columnSpec = GridLayout.spec(0, 3, GridLayout.FILL);
        grid.addView(ok, okParams);
        dialog.setContentView(grid);
        // Fires for OK, back or an outside touch alike, since all of them dismiss the dialog.
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        dialog.show();
    }

    private void press(String key) {
        String text = textView.getText().toString();
        // Math.min keeps the cut inside the text when the selection index is past its end.
        text = edited ? text : text.substring(0, Math.min(selection, text.length()));
        edited = true;
        // On an empty text, ⌫ leaves it empty; as a first key with selection 0 it first clears
        // everything, so "45" becomes "".
        if ("⌫".equals(key)) {
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else if (!".".equals(key) || !text.contains(".")) {
            text = text + key;
        }
        textView.setText(text);
    }
}
