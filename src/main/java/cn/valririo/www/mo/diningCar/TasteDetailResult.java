/*
 * Pairs one page of expired produced items with a separate totalSize count.
 */
package cn.valririo.www.mo.diningCar;

import java.util.List;

/**
 * A page of produced items past their shelf life.
 */
public class TasteDetailResult {
    private List<TasteDetailItem> result;
    /**
     * totalSize is a primitive int, so it reads 0 rather than null when never set. Nothing ties it
     * to the size of result.
     */
    private int totalSize;

    public List<TasteDetailItem> getResult() {
        return result;
    }

    public void setResult(List<TasteDetailItem> result) {
        this.result = result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
