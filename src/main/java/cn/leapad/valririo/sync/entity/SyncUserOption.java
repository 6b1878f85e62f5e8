/*
 * Holds the store's two option flags as ints, each 0 until given a value.
 */
package cn.leapad.valririo.sync.entity;

/**
 * The store's options: stockBelowZero 1 lets stock go below zero; caseProduct 1 sells cases by
 * their small items (AppConfig.caseProductEnabled).
 */
public class SyncUserOption extends Entity {
    private int stockBelowZero;
    /**
     * This flag has a getter but no setter, so code holding the object can only read it.
     */
    private int caseProduct;

    public int getCaseProduct() {
        return caseProduct;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }
}
