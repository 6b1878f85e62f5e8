/*
 * Callback taking a single count; queryScanDeviceCount calls it once.
 */
package cn.valririo.www.util;

/**
 * Receives a count worked out in the background (e.g. of the scanning devices).
 */
public interface CountListener {
    void onCount(int count);
}
