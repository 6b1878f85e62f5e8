/*
 * Handles the result of an asynchronous stock fetch for one product. invoke first removes the
 * product uid from the activity's set of in-flight syncs and logs any error. It then looks for the
 * first returned entry with this uid and a non-null stock. On a match it writes that stock to the
 * database and to every cached product with the uid. It then posts an update to the selling
 * fragment if that fragment is current. The returned Unit is null on every path.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.db.ProductDataManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import log.AppLogger;

import ram.AppState;

    class NegativeStockSyncCallback implements Function2<ArrayList<ProductStock>, String, Unit> {

        final MainActivity mainActivity;
        final long productUid;
        final Product product;

    NegativeStockSyncCallback(MainActivity activity, long productUid, Product product) {
        this.mainActivity = activity;
            this.productUid = productUid;
            this.product = product;
    }

    @Override
    public Unit invoke(ArrayList<ProductStock> list, String err) {
        // This runs before any early return, so the uid leaves the in-flight set on every path,
        // including errors and empty results.
        mainActivity.syncingStockUids.remove(productUid);
        if (!TextUtils.isEmpty(err)) {
            AppLogger.getInstance().log(mainActivity.tag + " asyncSyncNegativeProductStock fail, productUid=" + productUid + ", msg=" + err);
        }

        boolean findStock = false;
        BigDecimal latestStock = null;

        // An error that comes with an empty list ends here, after both the error and the empty
        // result are logged.
        if (ListUtils.isEmpty(list)) {
            AppLogger.getInstance().log(mainActivity.tag + " asyncSyncNegativeProductStock empty result, productUid=" + productUid);
            return null;
        }

        for (ProductStock productStock : list) {
            // Entries for other products are skipped. Among matching entries, a null stock is also
            // skipped, and the first non-null stock wins and ends the loop.
            if (productStock.getProductUid() != productUid) {
                continue;
            }

            BigDecimal stock = productStock.getStock();
            if (stock != null) {
                findStock = true;
                latestStock = stock;
                // This is read before the database and cache are updated, so the log line can show
                // the value held before the sync.
                BigDecimal currentStock = product.getSdkProduct().getStock();
                ProductDataManager.getInstance().updateStock(productUid, latestStock);
                // This loop variable shadows the field of the same name. Every cached product with
                // the uid is updated, and null entries or entries without product data are
                // skipped.
                for (Product product : AppState.cachedProducts) {
                    if (product == null || product.getSdkProduct() == null || product.getSdkProduct().getUid() != productUid) {
                        continue;
                    }

                    product.getSdkProduct().setStock(latestStock);
                }

                AppLogger.getInstance().log(mainActivity.tag + " asyncSyncNegativeProductStock success, productUid=" + productUid + ", oldStock=" + currentStock + ", latestStock=" + latestStock);
                break;
            }
        }

        if (!findStock) {
            AppLogger.getInstance().log(mainActivity.tag + " asyncSyncNegativeProductStock no matched stock, productUid=" + productUid);
        }

        if (findStock) {
            BigDecimal syncedStock = latestStock;
            // The fragment update is posted to the UI thread. If a different fragment is current
            // when it runs, no update happens.
            mainActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   BaseFragment f = mainActivity.currentFragment;
                   if (f instanceof MainSellFragment){
                       ((MainSellFragment) f).updateProductStock(productUid, syncedStock);
                   }
               }
           });
        }

        return null;
    }
}
