package cn.valririo.www.hostclient.objects;

/**
 * Which combined table a pending order's item was ordered for (kept with the item as it came).
 */
public class PendingOrderItemCombinedTableInfo {
}
