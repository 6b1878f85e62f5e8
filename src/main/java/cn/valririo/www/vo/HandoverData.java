/*
 * Describes one node of a handover template as a tree. Each entry has a category and sub-type code
 * plus its child entries. Only getters are declared, and entries start visible, with no children
 * and no hiding.
 */
package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a handover print template's data (SyncClientPrintTemplate.handoverData): a
 * category (bigType) with its sub-items (subType), each shown or not, and whether its rows print
 * only when they have a value (hideWhenEmpty).
 */
public class HandoverData {
    private String name;
    private int bigType;
    private int subType;
    /**
     * Defaults to true, so an entry that never sets this flag is shown.
     */
    private boolean isVisiable = true;
    private boolean hideWhenEmpty;
    /**
     * Starts as an empty list, so walking the children of a leaf entry needs no null check; the
     * getter returns this same list.
     */
    private List<HandoverData> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getBigType() {
        return bigType;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isVisiable() {
        return isVisiable;
    }

    public boolean isHideWhenEmpty() {
        return hideWhenEmpty;
    }

    public List<HandoverData> getItems() {
        return items;
    }
}
