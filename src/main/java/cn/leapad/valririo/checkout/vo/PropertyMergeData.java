/*
 * Generic holder whose single public list gathers merged values; it starts empty.
 */
package cn.leapad.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one property gathered from lines that were merged.
 */
public class PropertyMergeData<T> {
    public final List<T> data = new ArrayList<>();
}
