/*
 * Normal is the only constant; compare values with ==.
 */
package cn.valririo.www.hostclient.objects;

/**
 * Where a pending order came from; Normal is an order taken at the till.
 */
public enum PendingOrderSourceType {
    Normal
}
