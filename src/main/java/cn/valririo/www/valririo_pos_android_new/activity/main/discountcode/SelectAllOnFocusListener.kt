/*
 * When the EditText gains focus, moves the cursor to the end of its text and shows the soft
 * keyboard; losing focus does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode

import android.text.Editable
import android.view.View
import android.widget.EditText
import cn.valririo.www.util.SystemUtil

internal class SelectAllOnFocusListener(private val editText: EditText) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val text: Editable? = editText.text
            // A null text gives cursor position 0.
            editText.setSelection(text?.length ?: 0)
            SystemUtil.showSoftKeyboard(editText)
        }
    }
}
