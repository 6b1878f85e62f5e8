/*
 * Holds the cart in the shared AppState.cashierState, changes it from the sell fragment's calls,
 * and redraws through refreshSellView. Checkout fixes unpaidAmount and loads the member's subsidy
 * with a SubsidyCallback. The paying steps finishSubsidyPay and payWithPending go through settle,
 * which charges any subsidy part at the back end before saveTicket stores the ticket and resets
 * the checkout fields. Flow-out checks stock first and parks a short request in pendingFlowOut*
 * for an authorising cashier. Hanging runs on ThreadPool and reports by a HangEvent on the bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ApiConfig;
import app.cardreader.UsbCardReaderManager;
import app.db.HangReceiptDao;
import app.db.ProductDataManager;
import app.dining.adapter.DiningCarApi;
import app.order.convert.OrderConverter;
import app.order.convert.OrderConverterImpl;
import butterknife.Unbinder;
import callback.ApiCallback;
import callback.HttpClient;
import callback.ResultCallback;
import checkout.SubsidyLoader;
import checkout.stock.CaseUnpackHelper;
import checkout.stock.StockChecker;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.UidUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import concurrent.ThreadPool;
import display.CustomerDisplay;
import log.AppLogger;
import log.ErrorMessages;
import ram.AppConfig;
import ram.AppState;
import selling.CartState;
import ticket.SellingTicket;

/**
 * The cashier: sells the products of the sell screen (MainSellFragment) to the cart, pays the cart
 * with the customer's subsidy and a pay method, holds it (挂单) or adds it to a held receipt, and
 * sends stock out (调出), another cashier authorising what the signed-in one may not do.
 */
public class MainActivity extends BaseActivity {
    /** Authority to send out more than the stock holds. */
    static final long FLOW_OUT_BELOW_STOCK_AUTHORITY = 1356752338915953001L;
    /** Authority to change a line's price or discount. */
    static final long ITEM_EDIT_AUTHORITY = 1356752338915953002L;
    /** The pay-method code of the part paid from the customer's subsidy. */
    static final int SUBSIDY_PAY_CODE = -20;

    /**
     * Bound by MainActivity_ViewBinding in onCreate; null before that.
     */
    FrameLayout contentLayout;
    NetworkImageView bgIv;
    TextView percentTv;
    LinearLayout llProgress;
    TextView percent;
    private Unbinder unbinder;

    /**
     * For MainActivity itself the prefix reads "MainActivity-". It heads log lines and loading
     * tags, and handleLoadingTag matches on it.
     */
    final String tag = getClass().getSimpleName() + "-";
    /**
     * Lets pool threads hand work to the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final PopupManager popupManager = new PopupManager(this);
    /**
     * Every use casts after an instanceof check, so calls to the sell screen are skipped while
     * another fragment is current.
     */
    BaseFragment currentFragment;
    /** Products whose stock is being fetched from the back end. */
    final Set<Long> syncingStockUids = new HashSet<>();
    /**
     * Set in onResume and cleared in onPause, so isActive tells whether the screen is in the
     * foreground.
     */
    private boolean active;
    /** Reads members' cards while the screen is shown, when the reader is attached. */
    private final UsbCardReaderManager cardReader = new UsbCardReaderManager();

    /** The payment under way: what is left to pay, what the subsidy pays, the method picked. */
    static class CheckoutInfo {
        /**
         * Set to the whole amount to pay when checkout starts, and set to NumberUtil.defaultAmount
         * once a ticket is saved.
         */
        BigDecimal payAmount = BigDecimal.ZERO;
    }

    final CheckoutInfo checkoutInfo = new CheckoutInfo();
    /**
     * The cart total fixed when checkout starts; payWithPending charges it to the picked method.
     */
    BigDecimal unpaidAmount = BigDecimal.ZERO;
    /**
     * Zero unless the subsidy pays a part; when it is positive, settle charges it at the back end
     * before anything is stored.
     */
    BigDecimal subsidyPayAmount = BigDecimal.ZERO;
    /**
     * Null when checkout starts without a method.
     */
    SdkCustomerPayMethod pendingPayment;
    /**
     * Only the first entry of its list is read.
     */
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatitis;

    /** A flow-out waiting for authorisation. */
    List<Product> pendingFlowOutData;
    ResultCallback pendingFlowOutCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding follows setContentView, because the views it looks up must already exist.
        unbinder = new MainActivity_ViewBinding(this, getWindow().getDecorView());
        llProgress.setVisibility(View.GONE);
        MainSellFragment fragment = new MainSellFragment();
        // commitNow adds the fragment at once, so currentFragment refers to a fragment that is
        // already attached.
        getSupportFragmentManager().beginTransaction().add(R.id.content_ll, fragment).commitNow();
        currentFragment = fragment;
        // Unregistered in onDestroy before the views are unbound.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Reading starts only when a supported reader is attached; onPause stops it either way.
        if (UsbCardReaderManager.hasSupportedUsbDevice()) {
            cardReader.startRead();
        }
    }

    @Override
    protected void onPause() {
        active = false;
        cardReader.stopRead();
        super.onPause();
    }

    /** A card read by the USB card reader (type 1): its number picks the member, as 选择会员 does. */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Other input types, and cards read while another fragment is current, are ignored.
        if (event.getType() == 1 && currentFragment instanceof MainSellFragment) {
            runOnUiThread(() -> ((MainSellFragment) currentFragment).selectCustomer(event.getData()));
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }

    boolean isActive() {
        return active;
    }

    private void refreshSellView() {
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refresh();
        }
    }

    // Selling

    /**
     * One of the product to the cart, shown on the customer display; a product the till counts
     * below zero has its stock fetched.
     */
    public void addProduct(Product product) {
        // Each call adds a new line of quantity 1, so the same product added twice makes two
        // lines, not one line of quantity 2.
        Product line = new Product(product.getSdkProduct(), BigDecimal.ONE);
        AppState.cashierState.cart.products.add(line);
        AppState.cashierState.selectedProduct = line;
        CustomerDisplay.sendSellingData();
        BigDecimal stock = product.getSdkProduct().getStock();
        // Only a count below zero starts a fetch; a null stock is skipped.
        if (stock != null && stock.signum() < 0) {
            asyncSyncNegativeProductStock(product);
        }
        refreshSellView();
    }

    /** Fetches the product's stock from the back end; NegativeStockSyncCallback keeps it. */
    void asyncSyncNegativeProductStock(Product product) {
        long productUid = product.getSdkProduct().getUid();
        // HashSet.add returns false for a uid already here, so adding the product again during its
        // fetch sends no second request.
        if (!syncingStockUids.add(productUid)) {
            return;
        }
        NegativeStockSyncCallback callback = new NegativeStockSyncCallback(this, productUid, product);
        DiningCarApi.INSTANCE.queryStockByProductUids(new ArrayList<>(Collections.singletonList(productUid)))
                .onSuccess(response -> {
                    ProductStock[] stocks = (ProductStock[]) response.getResult();
                    // A null result becomes an empty list, and the error text is passed only for
                    // an unsuccessful response; a network error passes an empty list with the
                    // error's text.
                    callback.invoke(stocks == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stocks)),
                            response.isSuccess() ? null : response.getAllErrorMessage());
                })
                .onError(error -> callback.invoke(new ArrayList<>(), String.valueOf(error)));
    }

    /**
     * A line's price (mode 0) or discount in percent (mode 1) set to text; without the authority
     * another cashier authorises it first.
     */
    public void editItem(Product line, String text, int mode) {
        if (AppState.hasAuth(ITEM_EDIT_AUTHORITY)) {
            // With the authority, the signed-in cashier is logged as the one who allowed the edit.
            onAuthorized(text, mode, AppState.cashierData.getLoginCashier().getUid(), line.getSdkProduct().getUid());
            return;
        }
        AuthDialogFragment dialog = AuthDialogFragment.newInstance(ITEM_EDIT_AUTHORITY, getString(R.string.no_edit_jurisdiction), getString(R.string.the_way_cashier_payment_auth));
        dialog.setCashierSelectCallback(new ItemAuthCallback(this, text, mode, line.getSdkProduct().getUid()));
        showDialogFragment(dialog);
    }

    /** The edit of the cart's lines of product productUid, allowed by cashier cashierUid. */
    void onAuthorized(String text, int mode, long cashierUid, long productUid) {
        BigDecimal value = NumberUtil.parseDecimal(text);
        for (Product line : AppState.cashierState.cart.products) {
            // The change reaches every cart line of the same product, not only the line passed in;
            // only that line's uid is used.
            if (line.getSdkProduct().getUid() != productUid) {
                continue;
            }
            // Mode 0 takes value as the unit price; mode 1 scales the product's sell price by
            // value over NumberUtil.DEFAULT_DISCOUNT.
            BigDecimal price = mode == 0 ? value : line.getSdkProduct().getSellPrice().multiply(value).divide(NumberUtil.DEFAULT_DISCOUNT);
            // The line amount is unit price times quantity: 6.00 on a line of 2 gives 12.00.
            line.setAmount(price.multiply(line.getQty()));
        }
        AppLogger.getInstance().log(tag + " item edit mode=" + mode + ", productUid=" + productUid + ", value=" + text + ", authorised by " + cashierUid);
        refreshSellView();
    }

    // Customer and subsidy

    /** The customer of the sale: the cart's products are read again, then his subsidy applied. */
    public void selectCustomer(SdkCustomer customer) {
        // The member is set before the reload, so the cart already names him while the products
        // are read again.
        AppState.cashierState.cart.member = customer;
        showLoading();
        ProductListCallback callback = new ProductListCallback(this, customer);
        ThreadPool.getInstance().execute(() -> {
            // Only the list is copied; its lines are the cart's own objects, so setSdkProduct
            // changes the cart's lines.
            List<Product> products = new ArrayList<>(AppState.cashierState.cart.products);
            for (Product product : products) {
                product.setSdkProduct(ProductDataManager.getInstance().findProductByUid(product.getSdkProduct().getUid()));
            }
            mainHandler.post(this::hideLoading);
            // The callback runs on the pool thread; only hideLoading is posted to the main thread.
            callback.onProductsLoaded(products);
        });
    }

    void loadSubsidyAmount(SubsidyLoader.Callback callback) {
        SdkCustomer customer = AppState.cashierState.cart.member;
        // With no member, the callback gets null at once and no loading is shown.
        if (customer == null) {
            callback.onSubsidyLoaded(null);
            return;
        }
        showLoading();
        SubsidyLoader.load(this, customer.getUid(), callback);
    }

    /** Tells what the customer's subsidy leaves to pay with. */
    void applyCustomerSubsidy(SdkCustomer customer) {
        // Without statistics, the toast shows 0.
        BigDecimal remains = subsidyStatitis == null ? BigDecimal.ZERO : subsidyStatitis.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
        showToast(getString(R.string.customer_subsidy_remains, customer.getName(), NumberUtil.formatAmount(remains)));
    }

    // Checkout

    /**
     * Pays the cart: the customer's subsidy first (SubsidyCallback splits the amount), the rest with
     * payMethod; without one the rest is shown, to be paid by checking out again with a method.
     */
    public void checkout(SdkCustomerPayMethod payMethod) {
        unpaidAmount = AppState.cashierState.getRealPayAmount();
        // A total of zero or less stops here with a toast, and nothing is reset.
        if (unpaidAmount.signum() <= 0) {
            showToast(getString(R.string.pls_add_pro));
            return;
        }
        checkoutInfo.payAmount = unpaidAmount;
        // Each attempt starts with no subsidy part and the new method, so an earlier unfinished
        // attempt leaves nothing in these fields.
        subsidyPayAmount = BigDecimal.ZERO;
        pendingPayment = payMethod;
        loadSubsidyAmount(new SubsidyCallback(this, true));
    }

    /** The subsidy pays the whole sale. */
    void finishSubsidyPay() {
        // One payment: the subsidy, for subsidyPayAmount, under SUBSIDY_PAY_CODE.
        settle(new ArrayList<>(Collections.singletonList(subsidyPayment())), true);
    }

    /** The subsidy pays its part; the rest waits for a pay method. */
    void payWithSubsidy(boolean refresh) {
        checkoutInfo.payAmount = unpaidAmount;
        // Nothing is stored here; the sell screen only shows the subsidy part and the rest.
        if (refresh && currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).showUnpaid(subsidyPayAmount, unpaidAmount);
        }
    }

    /** The subsidy pays its part, the method picked the rest. */
    void payWithPending(boolean refresh) {
        List<SdkTicketPayment> payments = new ArrayList<>();
        // With subsidyPayAmount 30 and unpaidAmount 20, the ticket gets two payments: 30 under
        // SUBSIDY_PAY_CODE, then 20 by the picked method. With no subsidy part, only the 20 line
        // is made.
        if (subsidyPayAmount.signum() > 0) {
            payments.add(subsidyPayment());
        }
        payments.add(SdkTicketPayment.getTicketPayment(pendingPayment, unpaidAmount));
        settle(payments, refresh);
    }

    private SdkTicketPayment subsidyPayment() {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(SUBSIDY_PAY_CODE);
        payment.setPayMethod(getString(R.string.pay_subsidy));
        payment.setAmount(subsidyPayAmount);
        return payment;
    }

    /** The subsidy's part is taken at the back end, then the ticket is stored and the cart emptied. */
    private void settle(List<SdkTicketPayment> payments, boolean refresh) {
        // The same uid names the back end's subsidy payment (paymentId) and the stored ticket,
        // which links the two.
        long uid = UidUtil.nextId();
        // The total is read from the cart again here, not taken from unpaidAmount.
        BigDecimal total = AppState.cashierState.getRealPayAmount();
        // With no subsidy part, the ticket is stored at once and no request is sent.
        if (subsidyPayAmount.signum() <= 0) {
            saveTicket(uid, total, payments, refresh);
            return;
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerUid", AppState.cashierState.cart.member.getUid());
        params.put("subsidyRuleUid", subsidyStatitis.subsidyAmountStatitis.get(0).subsidyRuleUid);
        params.put("amount", subsidyPayAmount);
        params.put("paymentId", uid);
        showLoading();
        HttpClient.post(ApiConfig.buildUrl("pos/v1/customer/subsidyPay"), this, params, null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> data) {
                hideLoading();
                // A refused charge keeps the cart and all checkout fields as they were.
                if (data.isSuccess()) {
                    saveTicket(uid, total, payments, refresh);
                } else {
                    showToast(data.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData<?> data) {
                hideLoading();
                showToast(data.getAllErrorMessage());
            }
        });
    }

    private void saveTicket(long uid, BigDecimal total, List<SdkTicketPayment> payments, boolean refresh) {
        // The ticket is settled before the cart is cleared, and the display gets the total with no
        // change due.
        SellingTicket ticket = new SellingTicket(uid, total, payments);
        ticket.setProducts(AppState.cashierState.cart.products);
        ticket.settle();
        CustomerDisplay.sendPayData(total, BigDecimal.ZERO);
        AppState.cashierState.cart.products.clear();
        // Every field checkout set is reset here, so the next sale starts with no member and no
        // subsidy.
        AppState.cashierState.cart.member = null;
        unpaidAmount = BigDecimal.ZERO;
        subsidyPayAmount = BigDecimal.ZERO;
        pendingPayment = null;
        subsidyStatitis = null;
        checkoutInfo.payAmount = NumberUtil.defaultAmount();
        showToast(getString(R.string.pay_success));
        if (refresh) {
            refreshSellView();
        }
    }

    // Flow-out

    /** Sends the products out of the store's stock (调出). */
    public void flowOut(String remark, List<Product> products, ResultCallback callback) {
        // A plain flow-out: unauthorised, amount 0 so that the lines' prices are summed, mode 4,
        // and stock checked only when AppConfig.checkStockForOutbound is set.
        doFlowOut(false, AppState.currentUser, "flow-out", remark, BigDecimal.ZERO, AppState.cashierData.getLoginCashier().getUid(),
                4, AppConfig.checkStockForOutbound, products, callback);
    }

    /**
     * Sends a stock document of the products (mode 4: flow-out) to the back end; amount 0 adds up
     * the lines' flow-out prices. With checkStock a product short of stock has cases opened into it
     * (CaseUnpackHelper), or else waits (pendingFlowOut*) for another cashier's authorisation, which
     * sends it unchecked (FlowOutAuthCallback).
     */
    void doFlowOut(boolean authorized, SyncUser user, String type, String remark, BigDecimal amount, long cashierUid,
                   int mode, boolean checkStock, List<Product> products, ResultCallback callback) {
        if (checkStock) {
            for (Product product : products) {
                // The first short product decides the outcome; products after it are not checked
                // on this pass.
                if (!StockChecker.checkStockSufficient(product.getQty(), product.getSdkProduct(), false)) {
                    // The helper returns true when it takes the case on. Its callback's success
                    // then reruns doFlowOut with every product checked again, while false falls
                    // through to authorisation.
                    if (CaseUnpackHelper.checkStockAndUnpack(getString(R.string.flow_out_product_under_stock, product.getSdkProduct().getName()),
                            products, AppState.cachedProducts, new ResultCallback() {
                                @Override
                                public void success() {
                                    doFlowOut(authorized, user, type, remark, amount, cashierUid, mode, true, products, callback);
                                }

                                @Override
                                public void error(String msg) {
                                    callback.error(msg);
                                }
                            })) {
                        return;
                    }
                    // Only one flow-out waits at a time; a new one replaces the old.
                    pendingFlowOutData = products;
                    pendingFlowOutCallback = callback;
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(FLOW_OUT_BELOW_STOCK_AUTHORITY,
                            getString(R.string.flow_out_product_under_stock, product.getSdkProduct().getName()),
                            getString(R.string.stock_below_zero_not_allow_flow_out));
                    dialog.setCashierSelectCallback(new FlowOutAuthCallback(this, remark, mode));
                    showDialogFragment(dialog);
                    return;
                }
            }
        }
        // Cleared before sending, so a flow-out that passed the check leaves nothing waiting.
        pendingFlowOutData = null;
        pendingFlowOutCallback = null;
        sendFlowOut(this, authorized, user, type, remark, amount, cashierUid, mode, products, callback);
    }

    /** Sends the stock document of the products, unchecked, with host showing the wait (the stock line editor sends its line so). */
    public static void sendFlowOut(BaseActivity host, boolean authorized, SyncUser user, String type, String remark, BigDecimal amount,
                                   long cashierUid, int mode, List<Product> products, ResultCallback callback) {
        List<Map<String, Object>> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : products) {
            Map<String, Object> item = new HashMap<>();
            item.put("productUid", product.getSdkProduct().getUid());
            item.put("quantity", product.getQty());
            item.put("price", product.getSdkProduct().getFlowOutPrice());
            items.add(item);
            // A line without a flow-out price is still sent, with a null price, and adds nothing
            // to the total: 2 at 3.00 plus 1 at 5.00 gives 11.00.
            if (product.getSdkProduct().getFlowOutPrice() != null) {
                total = total.add(product.getSdkProduct().getFlowOutPrice().multiply(product.getQty()));
            }
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("userId", user.getUserId());
        params.put("type", type);
        params.put("remark", remark);
        // A nonzero amount is sent as given; only 0 is replaced by the summed total.
        params.put("amount", amount.signum() == 0 ? total : amount);
        params.put("cashierUid", cashierUid);
        params.put("mode", mode);
        params.put("authorized", authorized);
        params.put("items", items);
        // host.hideLoading runs on either outcome, before the callback.
        host.showLoading();
        HttpClient.post(ApiConfig.buildUrl("pos/v1/stockflow/flowOut"), host, params, null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> data) {
                host.hideLoading();
                if (data.isSuccess()) {
                    callback.success();
                } else {
                    callback.error(data.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData<?> data) {
                host.hideLoading();
                callback.error(data.getAllErrorMessage());
            }
        });
    }

    // Held receipts

    /** The uid of the receipt the last hang job makes. */
    private long hangingUid;
    private final OrderConverter orderConverter = new OrderConverterImpl();

    /**
     * Holds the cart as a receipt of its own (type 0) for peopleCount guests, or adds it to the held
     * receipt target (type 2) under its mark number.
     */
    public void hangOrder(HangReceipt target, int peopleCount) {
        int type = target == null ? 0 : 2;
        // Both tags start with tag plus "clientHang", so handleLoadingTag's startsWith matches
        // either kind.
        String loadingTag = tag + (type == 0 ? "clientHang" : "clientHangAdd");
        showDialogFragment(LoadingDialog.newInstance(loadingTag, getString(R.string.hang_loading)));
        // The cart list and member are read now, before the pool task starts.
        List<Product> products = new ArrayList<>(AppState.cashierState.cart.products);
        SdkCustomer customer = AppState.cashierState.cart.member;
        // A new hold takes the till's mark number; an addition takes the target's.
        String markNo = target == null ? AppState.cashierState.markNo : target.getMarkNO();
        long uid = UidUtil.nextId();
        hangingUid = uid;
        ThreadPool.getInstance().execute(() -> {
            HangEvent event;
            // Only a new hold whose mark number is already held is refused, with a HangEvent
            // carrying "repeat"; additions are never checked.
            if (type == 0 && markNo != null && !markNo.isEmpty() && isMarkNoHeld(markNo)) {
                event = new HangEvent(type, 0, "repeat");
            } else {
                try {
                    CartState cart = new CartState();
                    cart.resultPlus = products;
                    cart.totalAmount = AppState.cashierState.getRealPayAmount();
                    TableStatus table = new TableStatus();
                    // An addition keeps the target's guest count and ignores peopleCount.
                    table.setPeopleCount(target == null ? peopleCount : target.getCnt());
                    // The cart is one batch (uid) of the pending order: a new one, or the target's group, whose guests stay.
                    HangReceipt receipt = orderConverter.toHangReceipt(orderConverter.sellingDataToPendingOrderExtend(cart,
                            target == null ? uid : target.getSameId(), uid, table, PendingOrderSourceType.Normal, 0L, null, null, null));
                    receipt.setMarkNO(markNo);
                    receipt.setSdkCustomer(customer);
                    if (target != null) {
                        // An addition keeps the target's tables.
                        receipt.setSdkRestaurantTables(target.getSdkRestaurantTables());
                    }
                    HangReceiptDao.getInstance().insertReceipt(receipt);
                    HangReceiptDao.getInstance().reloadCache();
                    event = new HangEvent(type, HangEvent.SUCCESS, null);
                } catch (RuntimeException e) {
                    AppLogger.getInstance().log(tag + " hang fail: " + e);
                    event = new HangEvent(type, 0, ErrorMessages.hangError);
                }
            }
            // Each path above ends here with one event, posted from the pool thread; onHangEvent
            // moves it to the UI thread.
            BusProvider.getInstance().post(event);
        });
    }

    /**
     * A linear scan of AppState.hangReceipts that compares mark numbers with equals.
     */
    private static boolean isMarkNoHeld(String markNo) {
        for (HangReceipt receipt : AppState.hangReceipts) {
            if (markNo.equals(receipt.getMarkNO())) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        runOnUiThread(new HangEventRunnable(this, event));
    }

    /** A hang job has ended (its LoadingEvent is posted): a cart now held leaves the till. */
    void handleLoadingTag(String loadingTag) {
        // The cart is cleared only when the DAO holds a receipt under hangingUid, so a refused or
        // failed hang leaves it in place.
        if (loadingTag.startsWith(tag + "clientHang") && HangReceiptDao.getInstance().hasReceipt(hangingUid)) {
            AppState.cashierState.cart.products.clear();
            AppState.cashierState.cart.member = null;
            AppState.cashierState.markNo = null;
        }
        refreshSellView();
    }

    /** A self-order paid by the guest: the held receipts are read again. */
    void onSelfOrderPaid() {
        HangReceiptDao.getInstance().reloadCache();
        refreshSellView();
    }

    // Takeout

    /** A takeout order the platform downgraded: the cashier is asked to handle it here. */
    public void onTakeoutOrderDowngraded(ProductOrderAndItems order) {
        // Posted through mainHandler, so the runnable runs on the main thread whichever thread
        // calls this.
        mainHandler.post(new TakeoutDowngradeRunnable(this, order));
    }

    /** Opens the takeout orders, where the order is handled. */
    void handleDowngradedOrder(String orderNo) {
        AppLogger.getInstance().log(tag + " handle downgraded takeout order " + orderNo);
        // orderNo is only logged; the fragment opens without it.
        addFragment(new TakeOutRefundFragment(), false);
    }
}
