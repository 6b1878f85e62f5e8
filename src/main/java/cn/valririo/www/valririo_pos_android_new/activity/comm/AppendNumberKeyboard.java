/*
 * Builds a four-row number pad in code and edits the bound TextView directly. On-screen keys and
 * hardware key codes both end in append or in handleKeyCode, so they behave alike. The replaceNext
 * flag is set whenever a view is bound, so the first digit or point replaces the shown text; ⌫
 * instead works on the shown text and clears the flag. Confirming only calls the listener, which
 * reads the value itself.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A number pad typing into a text view: digits and the point append (the first key after the
 * view is set replaces its text), ⌫ deletes the last character, C clears, 确定 confirms (the
 * action listener gets a null intent). Hardware keys come in through handleKeyCode.
 */
public class AppendNumberKeyboard extends Fragment {

    public interface ActionListener {
        /** intent null: the input was confirmed. True when the input was taken. */
        boolean onAction(Intent intent);
    }

    /**
     * Each row divides its width by weight, and 确定 has weight 2, so the last row of three keys
     * spans the same width as the rows of four.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9", "⌫"},
            {"4", "5", "6", "C"},
            {"1", "2", "3", "."},
            {"0", "00", "确定"},
    };

    private TextView inputView;
    private ActionListener actionListener;
    private int inputType;
    /** The next typed key replaces the text instead of appending to it. */
    private boolean replaceNext = true;

    public static AppendNumberKeyboard getInstance() {
        return new AppendNumberKeyboard();
    }

    /** The kind of value typed, as the opener names it. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setInputView(TextView inputView) {
        this.inputView = inputView;
        // Binding a view resets replaceNext, so the first key typed replaces the view's existing
        // text.
        this.replaceNext = true;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout pad = new LinearLayout(inflater.getContext());
        pad.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(inflater.getContext());
            for (final String key : row) {
                Button button = new Button(inflater.getContext());
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                // Each listener captures its own key label, so every button sends its own text.
                button.setOnClickListener(v -> pressKey(key));
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, "确定".equals(key) ? 2 : 1));
            }
            pad.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return pad;
    }

    private void pressKey(String key) {
        switch (key) {
            case "⌫":
                handleKeyCode(KeyEvent.KEYCODE_DEL);
                break;
            case "C":
                if (inputView != null) {
                    inputView.setText("");
                }
                break;
            case "确定":
                handleKeyCode(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                append(key);
        }
    }

    private void append(String text) {
        if (inputView == null) {
            return;
        }
        // Starting from "" while replaceNext is set throws away the shown text on the first key;
        // the flag is then cleared so later keys append.
        String current = replaceNext ? "" : inputView.getText().toString();
        replaceNext = false;
        // Only one point is allowed, so "." typed after "1.5" is ignored.
        if (text.equals(".") && current.contains(".")) {
            return;
        }
        // A leading point gets a zero in front, so "." on empty text gives "0.".
        if (current.isEmpty() && text.equals(".")) {
            current = "0";
        }
        // A lone zero is replaced by the next digit: "0" then "5" gives "5", not "05", and "0"
        // then "0" stays "0".
        if (current.equals("0") && !text.equals(".")) {
            current = "";
        }
        inputView.setText(current + text);
    }

    /** A key code of a hardware keyboard or scanner; true when the pad used it. */
    public boolean handleKeyCode(int keyCode) {
        // KEYCODE_0 to KEYCODE_9 are consecutive codes, so subtracting KEYCODE_0 gives the digit;
        // the number-pad codes work the same way.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            append(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                append(".");
                return true;
            case KeyEvent.KEYCODE_DEL:
                if (inputView != null) {
                    String current = inputView.getText().toString();
                    // Deleting works on the shown text and clears replaceNext, so the next key
                    // appends. Empty text stays empty.
                    replaceNext = false;
                    inputView.setText(current.isEmpty() ? "" : current.substring(0, current.length() - 1));
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Enter counts as used only when a listener exists and accepts the input; with no
                // listener, the method returns false.
                return actionListener != null && actionListener.onAction(null);
            default:
                // Any other key code is left unused and gives false.
                return false;
        }
    }
}
