/*
 * Lets the expandable adapter reach each parent's children.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import java.util.List;

/** A row of an expandable list holding its child rows. */
public interface Parent<C> {
    /**
     * Read by index for each child row, and for its size by the default child count.
     */
    List<C> getChildList();
}
