/*
 * Hands out strictly increasing ids under the class lock.
 */
package cn.valririo.www.util;

/**
 * Unique ids for records made on this device: the time in milliseconds times 1000 plus a
 * counter, so ids made in the same millisecond still differ and later ids are larger.
 */
public class UidUtil {
    private static long last;

    public static synchronized long nextId() {
        long id = System.currentTimeMillis() * 1000;
        // If the clock has not moved, or has gone back, the id is the last one plus one. So three
        // calls in millisecond T give T*1000, T*1000+1 and T*1000+2.
        if (id <= last) {
            id = last + 1;
        }
        last = id;
        return id;
    }
}
