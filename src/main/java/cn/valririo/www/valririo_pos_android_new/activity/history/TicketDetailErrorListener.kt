/*
 * On a network error while fetching one table ticket's details, logs the error and counts the
 * shared sync callback down, so the group sync can still reach zero and finish.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import com.android.volley.Response
import com.android.volley.VolleyError
import log.AppLogger

class TicketDetailErrorListener(
        private val tableIndex: Int,
        private val callback: SyncCompletionCallback,
        private val groupUid: Long
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        AppLogger.getInstance().error("中餐桌台单据详情补同步网络错误：${error?.message ?: "unknown"}")
        callback.countDown()
    }
}
