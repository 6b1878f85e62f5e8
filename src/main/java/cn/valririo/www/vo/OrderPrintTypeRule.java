/*
 * One printer rule, keyed by order type, with a visibility flag and a print type.
 */
package cn.valririo.www.vo;

/**
 * A printer's rule for one order type: print it or not (null counts as yes), and with which print type.
 */
public class OrderPrintTypeRule {
    private int orderType;
    /**
     * A Boolean, not a boolean, so it can be null; unboxing it directly in a condition would throw
     * a NullPointerException when it is null.
     */
    private Boolean visible;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }
}
