/*
 * Handles the reply for one ticket's details during group sync, saving a valid ticket to
 * GroupTicketStore on the TaskExecutor. Every path calls the callback's countDown exactly once.
 * This lets the group sync counter reach zero even when a reply fails or holds bad data.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkTicketAdd
import com.android.volley.Response
import executor.TaskExecutor
import log.AppLogger
import sync.GroupTicketStore

class TicketDetailResponseListener(
        private val ticketUid: Long,
        private val tableIndex: Int,
        private val callback: SyncCompletionCallback,
        private val groupUid: Long
) : Response.Listener<ApiRespondData<SdkTicketAdd>> {

    override fun onResponse(response: ApiRespondData<SdkTicketAdd>) {
        handleTicketDetail(response)
    }

    fun handleTicketDetail(response: ApiRespondData<SdkTicketAdd>) {
        if (!response.isSuccess) {
            AppLogger.getInstance().error("中餐桌台单据详情补同步失败：${response.allErrorMessage}")
            callback.countDown()
            return
        }

        val ticket = response.result as? SdkTicketAdd
        // A null result, or a uid of zero or less, is treated as bad data.
        if (ticket != null && ticket.uid > 0) {
            TaskExecutor.getInstance().execute(Runnable {
                try {
                    GroupTicketStore.instance.saveTicketDetail(ticket, groupUid)
                } catch (e: Exception) {
                    AppLogger.getInstance().error("中餐桌台单据详情保存本地失败：${e.message ?: "unknown"}")
                } finally {
                    // countDown sits in finally so a failed save still counts. It runs only after
                    // the save attempt, on the executor thread.
                    callback.countDown()
                }
            })
        } else {
            AppLogger.getInstance().error("中餐桌台单据详情补同步失败：data error, ticketUid=$ticketUid")
            callback.countDown()
        }
    }
}
