/*
 * Continues a customer checkout after the product load finishes. The callback posts its work to
 * the activity's main handler. If products are present, it asks the activity to load the subsidy
 * amount. When that arrives, it posts again to the content view to hide loading, store the
 * statistics on the activity, and apply the subsidy for the customer captured at construction. An
 * empty product list only shows a toast asking to add products.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

import checkout.SubsidyLoader;

import products.ProductLoadCallback;

    class ProductListCallback implements ProductLoadCallback {

    final MainActivity mainActivity;
    final SdkCustomer customer;

    ProductListCallback(MainActivity activity, SdkCustomer customer) {
        this.mainActivity = activity;
            this.customer = customer;
    }

    @Override
    public void onProductsLoaded(List<Product> products) {
            mainActivity.mainHandler.post(() -> { // 提交到消息队列，保证异步执行
                if (ListUtils.isNotEmpty(products)) {
                mainActivity.loadSubsidyAmount(new SubsidyLoader.Callback() {
                    @Override
                    public void onSubsidyLoaded(final CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
                        // Posting to the content view runs the subsidy result on the UI thread
                        // before the activity's fields and views are touched.
                        mainActivity.contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.hideLoading();
                                mainActivity.subsidyStatitis = statitis;
                                mainActivity.applyCustomerSubsidy(customer);
                            }
                        });
                    }
                });
            } else {
                mainActivity.showToast(mainActivity.getString(R.string.pls_add_pro));
            }
        });
    }
}
