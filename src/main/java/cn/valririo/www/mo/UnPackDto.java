/*
 * Has setters but no getters, and the list is stored as passed, without copying.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * A manual unpack: its uid and the case products to open.
 */
public class UnPackDto {
    private long unPackUid;
    private List<ToUnpackItems> toUnpackItems;

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public void setToUnpackItems(List<ToUnpackItems> toUnpackItems) {
        this.toUnpackItems = toUnpackItems;
    }
}
