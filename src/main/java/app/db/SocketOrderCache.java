/*
 * Holds socket orders in a static, thread-safe map keyed by order number. clear drops them all at
 * once.
 */
package app.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.valririo.www.mo.SocketOrder;

/**
 * Socket orders held in memory by order number; emptied when the orders are read again from the
 * socketorder table.
 */
public class SocketOrderCache {
    private static final Map<String, SocketOrder> orders = new ConcurrentHashMap<>();

    public static void clear() {
        orders.clear();
    }
}
