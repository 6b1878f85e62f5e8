/*
 * Asks for a number of people in a pop-up fragment that shows the current count and embeds a
 * numeric keyboard in its keyboard_fl container. The keyboard writes into cnt_tv, and its action
 * listener checks the text, closes the pop-up and passes the parsed number to the callback given
 * through setCallback. Hardware keys go to the keyboard first and then to a back handler. The
 * instance must come from createInstance, which supplies the starting count, and setCallback must
 * be called before the user confirms.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

class PopHangPeopleNumInput : BaseFragment() {
    /**
     * A confirm with a number before setCallback has run throws
     * UninitializedPropertyAccessException, and the NumberFormatException handler below does not
     * catch it.
     */
    private lateinit var callback: (peopleNum: Int) -> Unit

    /**
     * Assigned in onViewCreated; onKeyDown reads it, so it must not receive keys before then.
     */
    private lateinit var keyboard: AppendNumberKeyboard

    init {
        fragmentType = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pop_hang_people_num_input, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cnt_tv).run {
            // requireArguments throws if there are no arguments; createInstance always supplies
            // them.
            text = requireArguments().getInt("peopleNum").toString()
        }

        // Members of the pop itself are qualified, as the keyboard is the receiver inside apply
        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(9)
            setInputView(this@PopHangPeopleNumInput.requireView().findViewById(R.id.cnt_tv))
            setActionListener(object : AppendNumberKeyboard.ActionListener {
                override fun onAction(intent: Intent?): Boolean {
                    this@PopHangPeopleNumInput.requireView().findViewById<AppCompatTextView>(R.id.cnt_tv).run {
                        // An empty field shows a toast and keeps the pop-up open.
                        if (length() == 0) {
                            this@PopHangPeopleNumInput.showToast(R.string.input_first)
                        } else {
                            // The text is copied before onBackPressed closes the pop-up.
                            val cntStr = text.toString()
                            this@PopHangPeopleNumInput.activity?.onBackPressed()
                            // Action type 2 closes without calling back. A null intent makes the
                            // comparison false, so that case calls back.
                            if (intent?.getIntExtra("actionType", 0) == 2) {
                                return true
                            } else {
                                // For example, "12" calls back with 12, while text too large for
                                // an Int throws NumberFormatException and shows a toast after the
                                // pop-up has already closed.
                                try {
                                    this@PopHangPeopleNumInput.callback.invoke(cntStr.toInt())
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                    this@PopHangPeopleNumInput.showToast(R.string.input_error)
                                }
                            }
                        }
                    }
                    // Every path reports the action as handled.
                    return true
                }
            })
        }

        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()

        // Lets the root view hold focus even in touch mode.
        rootView.setFocusableInTouchMode(true)
        rootView.requestFocus()
    }

    /**
     * A visible keyboard may consume the key first. Back closes the pop-up, and any other key goes
     * to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyboard.isVisible) {
            if (keyboard.handleKeyCode(keyCode)) {
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun setCallback(callback: (peopleNum: Int) -> Unit) {
        this.callback = callback
    }

    companion object {
        /**
         * Builds the pop-up with its starting count in the arguments, which onViewCreated reads
         * under "peopleNum".
         */
        fun createInstance(peopleNum: Int): PopHangPeopleNumInput {
            val pop = PopHangPeopleNumInput()
            val args = Bundle()
            args.putInt("peopleNum", peopleNum)
            pop.arguments = args
            return pop
        }
    }
}
