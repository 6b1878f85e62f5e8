/*
 * Lets a product grid report refreshes, clicks, long clicks and adds, each by product uid.
 */
package ui;

/**
 * What a product grid tells its screen.
 */
public interface ProductCallback {
    void onRefresh();

    void onProductLongClick(long productUid);

    void onProductClick(long productUid);

    void onProductAdd(long productUid);
}
