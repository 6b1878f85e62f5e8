/*
 * Names a pending order's operation by how many distinct order batches its items span.
 */
package app.order.convert

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import dimen.ResourceUtil

/**
 * 挂单的操作名称：只有一个点单批次时为“下单”，之后的批次为“加菜”。
 */
object PendingOrderOperationHelper {
    @JvmStatic
    fun getOrderOperationName(items: List<PendingOrderItem>, sourceType: PendingOrderSourceType?): String {
        // Batches [A, A, B] give 2 distinct uids and the add name. An empty list gives 0 and the
        // order name.
        val batches = items.map { it.orderBatchUid }.distinct()
        return ResourceUtil.getString(if (batches.size > 1) R.string.hang_list_add else R.string.hang_list_commit)
    }
}
