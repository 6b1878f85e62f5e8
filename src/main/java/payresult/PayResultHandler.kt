/*
 * Every path but a paid one ends in post(), which sends a LoadingEvent under the caller's tag on
 * the shared bus. showMessage sends a success with a string resource, and showError sends a
 * failure with the given text. handle either calls paid or fails with the back end's messages.
 */
package payresult

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/**
 * Ends the loading dialog of a payment: tells it how the job ended (LoadingEvent with a status)
 * so it shows the message, closes and tells the screen.
 */
object PayResultHandler {

    /**
     * The back end's answer to a direct online payment (type 0) or to its cancel (type 1): paid
     * goes on with paid; refused ends the dialog with the back end's message.
     */
    @JvmStatic
    fun handle(fragment: BaseFragment, data: ApiRespondData<*>, tag: String, type: Int, payCode: String?,
               retry: (String?) -> Unit, paid: () -> Unit) {
        if (data.isSuccess) {
            // Control returns to the caller through paid, and no event is posted on this path, so
            // the dialog stays open until the caller ends it.
            paid()
        } else {
            showError(fragment, tag, data.allErrorMessage)
        }
    }

    @JvmStatic
    fun showMessage(fragment: BaseFragment, tag: String, resId: Int) {
        // The fragment is used only to resolve the string; the event sent carries just the text.
        post(tag, LoadingEvent.SUCCESS, fragment.getString(resId))
    }

    @JvmStatic
    fun showError(fragment: BaseFragment, tag: String, msg: String?) {
        // The message goes to the event as given, even when it is null.
        post(tag, LoadingEvent.FAIL, msg)
    }

    private fun post(tag: String, status: Int, msg: String?) {
        val event = LoadingEvent()
        event.tag = tag
        event.status = status
        event.msg = msg
        BusProvider.getInstance().post(event)
    }
}
