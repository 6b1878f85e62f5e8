/*
 * On click, focuses the EditText, puts the cursor after its last character and shows the soft
 * keyboard.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.discountcode

import android.text.Editable
import android.view.View
import android.widget.EditText
import cn.valririo.www.util.SystemUtil

internal class SelectAllOnClickListener(private val editText: EditText) : View.OnClickListener {

    override fun onClick(view: View?) {
        editText.requestFocus()

        val text: Editable? = editText.text
        // A null text falls back to cursor position 0.
        editText.setSelection(text?.length ?: 0)
        SystemUtil.showSoftKeyboard(editText)
    }
}
