package cn.leapad.valririo.sync.entity;

/**
 * The store's options: stockBelowZero 1 lets stock go below zero.
 */
public class SyncUserOption extends Entity {
    private int stockBelowZero;

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }
}
