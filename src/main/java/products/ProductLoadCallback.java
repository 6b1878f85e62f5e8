/*
 * Callback that is handed the product list once a load finishes.
 */
package products;

import java.util.List;

import cn.valririo.www.mo.Product;

/**
 * Told the products once they are loaded (off the main thread).
 */
public interface ProductLoadCallback {
    void onProductsLoaded(List<Product> products);
}
