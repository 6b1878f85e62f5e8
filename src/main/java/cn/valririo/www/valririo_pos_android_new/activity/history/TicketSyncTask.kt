/*
 * Checks whether tickets for a table group are missing locally and, if so, fetches them from the
 * server. It compares the group's table statuses with the hang tickets saved for that group. Each
 * early exit calls finishGroupSync with onComplete, so the caller's completion still runs. Replies
 * go to TicketSyncResponseListener or TicketSyncErrorListener, and both are given this task.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import api.TicketApi
import cn.valririo.www.hostclient.objects.TableStatus
import log.AppLogger
import network.NetworkUtil
import sync.GroupTableSync
import table.TableStatusDao

class TicketSyncTask(
    val activity: HistoryOrderActivityNew,
    private val status: TableStatus,
    val onComplete: () -> Unit
) : Runnable {
    override fun run() {
        val groupUid = status.groupUid

        val tableIndexes = TableStatusDao.getInstance().queryTableStatuses(
                "groupUid=?",
                arrayOf(groupUid.toString())
        )

        if (tableIndexes.isEmpty()) {
            activity.finishGroupSync(onComplete)
            return
        }

        val hangTickets = activity.ticketDao().queryTickets(
                "ticketGroupUid=?",
                arrayOf(groupUid.toString())
        )

        val txTableTicketUids = hangTickets.map { it.hangOrderTempUids }
        val tableUidsToSync = GroupTableSync.instance.findMissingTickets(tableIndexes, txTableTicketUids)

        // The missing-ticket check comes before the network check, so an offline device with
        // nothing missing logs nothing.
        if (tableUidsToSync.isEmpty()) {
            activity.finishGroupSync(onComplete)
            return
        }

        if (!NetworkUtil.isConnected()) {
            AppLogger.getInstance().info("中餐桌台单据补同步: 网络离线，跳过同步")
            activity.finishGroupSync(onComplete)
            return
        }

        val ticketUids = GroupTableSync.instance.collectTicketUids(tableIndexes)
        if (ticketUids.isEmpty()) {
            activity.finishGroupSync(onComplete)
            return
        }

        val request = TicketApi.fetchTickets(ticketUids)
        request.onSuccess(TicketSyncResponseListener(this, groupUid))
                .onError(TicketSyncErrorListener(this))
    }
}
