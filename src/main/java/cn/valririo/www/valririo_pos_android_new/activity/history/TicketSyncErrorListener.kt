/*
 * On a network error while fetching a group's tickets, logs the error and finishes the group sync
 * with the task's onComplete, so the flow does not stall.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import com.android.volley.Response
import com.android.volley.VolleyError
import log.AppLogger

class TicketSyncErrorListener(
        private val task: TicketSyncTask
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        AppLogger.getInstance().error("中餐桌台单据补同步网络错误：${error?.message ?: "unknown"}")
        task.activity.finishGroupSync(task.onComplete)
    }
}
