/*
 * Printer record whose print rules travel as a single JSON string.
 */
package cn.valririo.www.vo;

/**
 * A printer's synced settings: its uid, print type (0 or 2 full layout, others compact), item
 * sort (1 by category) and the per-order-type rules as JSON (a list of OrderPrintTypeRule).
 */
public class SdkUserPrinter {
    private long uid;
    /**
     * printType is a primitive int that reads 0 until set. printSort is a boxed Integer, so it may
     * be null, which differs from every sort value, including 1.
     */
    private int printType;
    private Integer printSort;
    /**
     * Kept as raw JSON text. Nothing here parses or validates it, so a malformed string is only
     * noticed when some other code reads it.
     */
    private String orderPrintTypeRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public void setPrintSort(Integer printSort) {
        this.printSort = printSort;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public void setOrderPrintTypeRule(String orderPrintTypeRule) {
        this.orderPrintTypeRule = orderPrintTypeRule;
    }
}
