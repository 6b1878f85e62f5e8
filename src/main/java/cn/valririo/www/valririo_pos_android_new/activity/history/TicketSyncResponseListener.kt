/*
 * Receives the batch of tickets fetched for a table group. A successful reply is passed with the
 * group uid and onComplete to the activity's handleGroupTickets. Only a failed reply is logged and
 * ends the sync here through finishGroupSync.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkTicketAdd
import com.android.volley.Response
import log.AppLogger

class TicketSyncResponseListener(
        private val task: TicketSyncTask,
        private val groupUid: Long
) : Response.Listener<ApiRespondData<Array<SdkTicketAdd>>> {

    override fun onResponse(response: ApiRespondData<Array<SdkTicketAdd>>) {
        handleSyncResponse(response)
    }

    fun handleSyncResponse(response: ApiRespondData<Array<SdkTicketAdd>>) {
        if (response.isSuccess) {
            task.activity.handleGroupTickets(response.result, groupUid, task.onComplete)
        } else {
            AppLogger.getInstance().error("中餐桌台单据补同步失败：${response.allErrorMessage}")
            task.activity.finishGroupSync(task.onComplete)
        }
    }
}
