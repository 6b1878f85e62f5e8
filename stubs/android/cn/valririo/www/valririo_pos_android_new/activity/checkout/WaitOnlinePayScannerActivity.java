/*
 * Shows one text field and returns its trimmed text as the "code" extra when Done or Enter fires.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Stand-in for the screen that waits for the customer's payment code from the scanner: the code
 * is typed (or sent by a keyboard scanner) into its one field; Enter returns it as "code".
 */
public class WaitOnlinePayScannerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText codeEt = new EditText(this);
        codeEt.setSingleLine(true);
        codeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                setResult(RESULT_OK, new Intent().putExtra("code", v.getText().toString().trim()));
                finish();
                return true;
            }
            return false;
        });
        setContentView(codeEt);
    }
}
