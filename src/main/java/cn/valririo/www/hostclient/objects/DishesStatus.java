/*
 * Two states; PendingOrderItem.dishesStatus holds one, or null when unset.
 */
package cn.valririo.www.hostclient.objects;

/**
 * The kitchen state of a pending order's item: made at once, or held to be made later.
 */
public enum DishesStatus {
    Normal,
    DelayedProduction
}
