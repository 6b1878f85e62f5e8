/*
 * Sells a shopping card to one customer by charging a locally stored charge rule through the
 * chosen pay method. After the view is built, enabled, in-date rules for the customer's category
 * are read from the local database and listed. Tapping a rule sets the price, a fresh paymentId
 * and the allowed pay methods. The OK button then goes through confirmPay, which may first route
 * through face pay, a third-party online pay, a scanner screen or the KPay screen, and then
 * through pay and submitRecharge, which sends the recharge request tagged "customerRecharge".
 * Responses and loading-dialog actions arrive on the Otto bus in onHttpRespond and onLoadingEvent,
 * which re-query the customer's cards, record the money, print a ticket and close the screen. The
 * bus is registered in onCreateView and unregistered in onDestroyView, so those handlers only run
 * while the view exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import api.ApiConfig;
import api.ApiRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.ResultCallback;

import checkout.OnlinePayApi;
import checkout.ShoppingCardTracker;

import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.hardware.printer.oject.RechargeTicketSimple;
import cn.valririo.www.hardware.printer.oject.ShoppingCardRechargeTicket;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import constant.PayConstants;

import db.ChargeRuleDao;
import db.ChargeRuleGiftDao;
import app.db.DatabaseHelper;
import db.PayPermission;
import db.ShoppingCardDao;

import format.ChargeRuleFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import log.AppLogger;

import logging.AppLog;

import onlinepay.OnlinePayChecker;

import paymethod.OnlinePayLauncher;
import paymethod.PayMethodItem;

import payresult.PayResultHandler;

import ram.AppConfig;
import ram.AppState;
import ram.CurrencyConstants;
import ram.EventBus;

import dimen.ResourceUtil;

import thirdparty.ThirdPartyPayHelper;

public class BuyShoppingCardFragment extends BaseFragment {
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.info_ll)
    LinearLayout infoLl;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    @BindView(R.id.pass_product_list)
    ListView rechargeRuleList;
    @BindView(R.id.pass_product_ll)
    LinearLayout shoppingCardListLl;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.checkbox)
    CheckBox printCb;

    /**
     * Read from the "sdkCustomer" argument in onCreateView; loadChargeRules, submitRecharge and
     * the ticket all depend on it being set before the posted rule load runs.
     */
    private SdkCustomer customer;
    /**
     * Filled by the runnable posted in onCreateView; list row positions index straight into it, so
     * it must stay in the same order as the adapter built from it.
     */
    private List<ChargeRule> chargeRules;
    /**
     * Stays null until a rule row is tapped; confirmPay shows a toast instead of paying while it
     * is null.
     */
    private ChargeRule selectedChargeRule;
    private ChargeRuleAdapter chargeRuleAdapter;
    private PayMethodAdapter payMethodAdapter;
    /**
     * Reset by initPayMethods to a single placeholder item and handed to the adapter; confirmPay
     * takes the pay method from its first item, so whatever the adapter leaves there is what gets
     * charged.
     */
    private ArrayList<PayMethodItem> payMethodItems = new ArrayList<>(1);
    /**
     * 所有支付方式，后面使用
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);
    /**
     * Set from payMethodItems in confirmPay, then possibly replaced by the merge setting in pay or
     * by the ticket's pay method after a device payment; later response handling reads whichever
     * value was set last.
     */
    private SdkCustomerPayMethod selectedPayMethod;
    private Integer rechargeToHeadquarter;
    /**
     * Sent as both the recharge "uid" and the online payment id; a new one is generated on each
     * rule selection, after a failed response, after a completed cancel and before a device retry,
     * so that each attempt carries its own id.
     */
    private long paymentId;
    private LoadingDialog loadingDialog;
    /**
     * Holds the code returned by the scanner screen; it is cleared before every non-scan submit
     * and passed to PayResultHandler so a direct-pay retry can reuse it.
     */
    private String onlinePayCode;
    /**
     * Stamped in submitRecharge and reused on the printed ticket, so the ticket shows the same
     * time that was sent to the server.
     */
    private String rechargeDatetime;
    /**
     * Starts as the logged-in cashier and is replaced by the cashier chosen in the authorisation
     * dialog when the current one may not use a pay method; the replacement then applies to every
     * later submit from this fragment.
     */
    private SdkCashier cashier;
    /**
     * Passed to AppState.loadPayMethods; an empty string is used when the tapped rule is not
     * available, and it is null for the first load in onCreateView.
     */
    private String allowedPayMethods;
    /**
     * Stays null until the selector returns; the OK button checks it when a guider is required,
     * and submitRecharge sends it either as a list or as the first guider only.
     */
    private List<SdkGuider> guiders;
    private List<SdkShoppingCard> shoppingCards;
    /**
     * Controls whether submitRecharge opens the recharge loading dialog; retryPay clears it so
     * that a retry reuses the dialog already on screen, and every other entry sets it back to
     * true.
     */
    private boolean showLoading;

    public BuyShoppingCardFragment() {
        rechargeToHeadquarter = AppState.storeSetting.getCustomerRechargeToHeadquarter();
        onlinePayCode = null;
        rechargeDatetime = null;
        cashier = AppState.cashierData.getLoginCashier().deepCopy();
        shoppingCards = null;
        showLoading = true;
    }

    /**
     * Returns Unit so that it can be passed as the Kotlin callback to PayResultHandler; it tracks
     * the card query for the customer and marks the tag as pending so the response is not ignored.
     */
    private Unit queryShoppingCard() {
        String tag = tagPrefix + "getShoppingCard";
        ShoppingCardTracker.track(customer.getUid(), tag);
        request(tag);
        return Unit.INSTANCE;
    }

    /**
     * Does nothing when no third-party config exists for the selected code. On success it still
     * goes through pay(null), so the recharge record is only written after the third-party payment
     * succeeds.
     */
    private void payOnline(BigDecimal totalFee) {
        ThirdPartyDrivePayConfig onlineConfig = ThirdPartyPayHelper.getConfig(selectedPayMethod.getCode());
        if (onlineConfig == null) {
            return;
        }
        showLoading();
        ThirdPartyPayHelper.pay(totalFee, paymentId, onlineConfig, new ResultCallback() {
            @Override
            public void error(String errorMessage) {
                hideLoading();
                // An empty error message falls back to the generic online-pay failure text.
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast(R.string.online_pay_fail);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void success() {
                hideLoading();
                showToast(R.string.pay_success);
                onlinePayCode = null;
                showLoading = true;
                pay(null);
            }
        });
    }

    /**
     * The direct-pay branch calls startPay with a null auth code, and the other branch calls
     * cancel; in both, the reply comes back under the tag that onLoadingEvent registers as
     * "onlinePayCancel".
     */
    private void cancelOnlinePay() {
        if (AppConfig.isDirectPay) {
            OnlinePayApi.startPay(null, paymentId, selectedPayMethod.getCode(), tagPrefix);
        } else {
            OnlinePayApi.cancel(paymentId, null, tagPrefix);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BuyShoppingCardFragment.
     */
    public static final BuyShoppingCardFragment newInstance(SdkCustomer sdkCustomer) {
        // The argument key must match the one read in onCreateView, or the customer would be null
        // there.
        BuyShoppingCardFragment fragment = new BuyShoppingCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", sdkCustomer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the recharge parameters and sends them through the unified scan endpoint, the direct
     * online pay API or the plain recharge endpoint, depending on the pay method. The request tag
     * is always tagPrefix plus "customerRecharge", which is what onHttpRespond and onLoadingEvent
     * match on. A cashier without permission gets an authorisation dialog instead, and the method
     * runs again with the chosen cashier.
     */
    private void submitRecharge(final SdkCustomerPayMethod payMethod, final String authCode) {
        if (PayPermission.INSTANCE.isAllowed(payMethod.getCode(), cashier)) {
            // 获取当前时间与输入金额
            int payType = payMethod.getCode();
            String tag = tagPrefix + "customerRecharge";
            // Copies the base parameters into a new map, so the entries added below do not change
            // ApiConfig.baseParams.
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            // The amount charged and the gift amount both come from the selected rule, not from
            // any typed input; the comment above mentions input, but the code uses no typed value.
            String totalAmount = NumberUtil.formatAmount(selectedChargeRule.getRequireAmount());
            String giftAmount = NumberUtil.formatAmount(selectedChargeRule.getGiftAmount());
            String paymethod = payMethod.getApiName();
            if (payMethod.getCode() == 13) {
                // 微信移动支付一律以微信显示
                paymethod = "微信";
            }
            rechargeDatetime = TimeUtil.now();
            params.put("customerUid", customer.getUid());
            params.put("rechargeMoney", totalAmount);
            params.put("giftMoney", giftAmount);
            params.put("cashierUid", cashier.getUid());
            params.put("payMethod", paymethod);
            params.put("datetime", rechargeDatetime);
            params.put("chargeRuleUid", selectedChargeRule.getUid());
            params.put("uid", paymentId);
            params.put("payMethodCode", payType);
            params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
            // 保留服务人员多选逻辑兼容！！！
            if (AppConfig.isSaleGuiderEnabled) {
                // When sale guiders are enabled the key is always sent, and it holds null when no
                // guider was picked.
                List<SdkSaleGuider> saleGuiderList = null;
                if (ListUtils.isNotEmpty(guiders)) {
                    saleGuiderList = new ArrayList<>(guiders.size());
                    for (SdkGuider guider : guiders) {
                        SdkSaleGuider saleGuider = new SdkSaleGuider();
                        saleGuider.setGuiderUid(guider.getUid());
                        saleGuider.setGuiderName(guider.getName());
                        saleGuider.setGuiderJobNumber(guider.getJobNumber());

                        // Every guider is sent with type RANDOM, append mode 0 and one commission
                        // entry whose source is shopping-card recharge.
                        SaleGuiderType saleGuiderType = SaleGuiderType.RANDOM;
                        saleGuider.setGuiderType(saleGuiderType.toString());
                        saleGuider.setAppendMode(0);

                        SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                        sdkSchemeCommission.setGuiderType(saleGuiderType.toString());
                        sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.SHOPPINGCARD_RECHARGE.toString());
                        ArrayList<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                        sdkSchemeCommissions.add(sdkSchemeCommission);
                        saleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);

                        saleGuiderList.add(saleGuider);
                    }
                }
                params.put("saleGuiderList", saleGuiderList);
            } else {
                // In single-guider mode only the first picked guider's uid is sent, and nothing is
                // sent when none was picked.
                if (ListUtils.isNotEmpty(guiders)) {
                    params.put("guiderUid", guiders.get(0).getUid());
                }
            }

            // 统一支付
            if (payType == 11 || payType == 13 || payMethod.isGeneralOpenPay()) {
                // Outside direct-pay mode, the whole recharge parameter map travels as JSON in
                // extraData next to the payment fields, and businessType marks it as a customer
                // recharge.
                if (!AppConfig.isDirectPay) {
                    // 扫码付
                    String paymentName = payMethod.getName();
                    String urlPath = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/UnifiedPayment/PosScanClient");
                    AppLog.info("DDDDDD url = " + urlPath);
                    Map<String, Object> paramsPad = new HashMap<>(ApiConfig.baseParams);
                    paramsPad.put("totalAmount", totalAmount);
                    paramsPad.put("paymentId", "" + paymentId);
                    paramsPad.put("paymethod", paymentName);
                    paramsPad.put("code", authCode);
                    paramsPad.put("extraData", GsonUtil.getGson().toJson(params));
                    paramsPad.put("businessType", "customerrecharge");
                    // The cashier number is added only when a cashier is set.
                    if (cashier != null) {
                        paramsPad.put("cashierNumber", cashier.getJobNumber());
                    }
                    paramsPad.put("remark", ClickUtil.getRemark());
                    Request request = new ApiRequest<>(urlPath, paramsPad, null, tag);
                    request.setRetryPolicy(ApiRequest.payRetryPolicy());
                    ManagerApp.getRequestQueue().add(request);
                } else {
                    // In direct-pay mode the payment goes straight to OnlinePayApi with the same
                    // JSON extraData and a short retry policy.
                    String extraData = GsonUtil.getGson().toJson(params);
                    DefaultRetryPolicy retryPolicy = ApiRequest.shortRetryPolicy();
                    String payDescription = getString(R.string.customer_recharge);
                    // The description is prefixed with the company name or, when that is empty,
                    // with the lowercased account; for example, an empty company and the account
                    // "ShopA" give "shopa " followed by the recharge text.
                    if (AppState.sdkUser != null) {
                        if (TextUtils.isEmpty(AppState.sdkUser.getCompany())) {
                            payDescription = AppState.sdkUser.getAccount().toLowerCase(Locale.ROOT) + " " + payDescription;
                        } else {
                            payDescription = AppState.sdkUser.getCompany() + " " + payDescription;
                        }
                    }
                    OnlinePayApi.startDirectPay(paymentId, authCode, NumberUtil.parseDecimal(totalAmount), payType, null,
                            "customerrecharge", extraData, payDescription, tag, retryPolicy);
                }
                // Marks the tag as pending after the send, in both branches, so that onHttpRespond
                // accepts the reply.
                request(tag);
                if (showLoading) {
                    showRechargeLoading(payType, payMethod);
                }
            } else {
                // Other pay methods post the same parameters directly to the recharge endpoint
                // with the default retry policy.
                String urlPath = ApiConfig.buildUrl("auth/pad/customer/recharge/");
                AppLog.info("DDDDDD url = " + urlPath);
                Request request = new ApiRequest<>(urlPath, params, null, tag);
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
                request(tag);
                if (showLoading) {
                    showRechargeLoading(payType, payMethod);
                }
            }
        } else {
            // The dialog lists the cashiers who may use this pay method; cancelling it leaves the
            // recharge unsent.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L,
                    getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()),
                    getString(R.string.the_way_cashier_payment_auth));
            authDialogFragment.setCashierSelectCallback(new AuthDialogFragment.CashierSelectCallback() {
                @Override
                public void onSelected(SdkCashier selectedCashier) {
                    cashier = selectedCashier;
                    // Runs the permission check again with the chosen cashier, so a cashier who is
                    // still not allowed gets the dialog again.
                    submitRecharge(payMethod, authCode);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.showFrom(this);
        }
    }

    /**
     * Picks the first pay method in AppState whose code matches the ticket's; with a null ticket
     * or no match, selectedPayMethod is left as it was.
     */
    private void setPayMethodByTicket(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int payMethodCode = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod payMethod : AppState.payMethods) {
                if (payMethodCode == payMethod.getCode()) {
                    selectedPayMethod = payMethod;
                    break;
                }
            }
        }
    }

    /**
     * Queries rules that are enabled, of charge type 1, started or with no start date, not expired
     * or with no expiry date, and either open to all categories (uid 0) or tied to the customer's
     * category. The category comes from the customer's category object first and from its stored
     * category uid otherwise.
     */
    private List<ChargeRule> loadChargeRules() {

        List<ChargeRule> chargeRules = new ArrayList<>();
        ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();

        // customerCategoryUid
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();

        StringBuffer selectSql = new StringBuffer(128);

        // Closes the parenthesis opened by the category filter below. For example, a category uid
        // of 7 gives "AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=7)", and a customer
        // with no category gives "AND (cr.customerCategoryUid=0)".
        String customerCategoryRuleSql = ")";

        if (customerCategory != null) {

            customerCategoryRuleSql = " OR cr.customerCategoryUid=" + customer.getSdkCustomerCategory().getUid() + ")";

        } else {

            if (customer.getCustomerCategoryUid() != 0) {
                customerCategoryRuleSql = " OR cr.customerCategoryUid=" + customer.getCustomerCategoryUid() + ")";
            }

        }

        selectSql.append("SELECT cr.* FROM ");
        selectSql.append("chargerule");
        selectSql.append(" cr");
        // Dates are compared as text against TimeUtil.now(), so the stored dates must use the same
        // text format for the range test to hold.
        selectSql.append(" WHERE (expiredDate IS NULL OR expiredDate>='");
        selectSql.append(TimeUtil.now());
        selectSql.append("')");
        selectSql.append(" AND (startDate IS NULL OR startDate<='");
        selectSql.append(TimeUtil.now());
        selectSql.append("')");
        selectSql.append(" AND cr.enable=");
        selectSql.append(1);
        selectSql.append(" AND cr.chargeType=");
        selectSql.append(1);
        selectSql.append(" AND (cr.customerCategoryUid=0");
        selectSql.append(customerCategoryRuleSql);

        // The clause from ChargeRuleDao.orderBy is appended right after "ORDER BY" with no space
        // in between, so it must supply its own leading space.
        selectSql.append(" ORDER BY");
        selectSql.append(ChargeRuleDao.orderBy("cr"));
        AppLog.info("sql = " + selectSql);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(selectSql.toString(), null);
        // The cursor is turned into ChargeRule objects by the dao, in the order given by the ORDER
        // BY clause.
        chargeRules = chargeRuleDao.parseCursor(cursor);

        return chargeRules;
    }

    /**
     * Opens the KPay screen for the rule's amount under request code 6037; onActivityResult
     * submits the recharge with pay(null) only when that screen returns RESULT_OK.
     */
    private void payWithKPay(String onlinePayCode) {
        KPayRequest kPayRequest = new KPayRequest(selectedPayMethod, selectedChargeRule.getRequireAmount(), "" + paymentId);
        kPayRequest.setOnlinePayCode(onlinePayCode);
        Intent intent = new Intent(getContext(), KPayActivity.class);
        intent.putExtra("KPayRequest", kPayRequest);
        startActivityForResult(intent, 6037);
    }

    /**
     * 初始化支付方式
     */
    private void initPayMethods() {
        // Rebuilds the list in place, because the item decoration added in onCreateView holds this
        // same list object.
        payMethods.clear();
        AppState.loadPayMethods(BigDecimal.ONE, payMethods, allowedPayMethods, 2);
        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.OnPayMethodClickListener() {

            @Override
            public boolean onItemClick(int position) {
                return true;
            }

            @Override
            public boolean canSelect(int position) {
                return true;
            }

        });
        payMethodItems.clear();
        // Starts with one placeholder item of amount zero, which the adapter replaces when a pay
        // method is clicked.
        payMethodItems.add(new PayMethodItem(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1));
        payMethodAdapter.setItems(payMethodItems);
        payMethodRv.setAdapter(payMethodAdapter);
        // Posted so that it runs after the RecyclerView has laid out its first view holder;
        // selectFirstPayMethod finds nothing before that.
        rootView.post(() -> {
            selectFirstPayMethod();
        });
    }

    /**
     * Checks face pay first, then third-party online pay, then scan payments (through the scanner
     * screen or KPay), and sends everything else straight to pay with no auth code.
     */
    private void confirmPay() {
        if (selectedChargeRule != null) {
            selectedPayMethod = payMethodItems.get(0).getPayMethod();
            Integer payMethodCode = selectedPayMethod.getCode();
            if (AppState.facePayCodes.contains(payMethodCode) && AppState.isPayMethodEnabled(PayConstants.facePayKey, selectedPayMethod)) {
                OnlinePayLauncher.start(getActivity(), this, "" + paymentId,
                        selectedChargeRule.getRequireAmount(), selectedPayMethod, null, null, null, null);
            } else {
                // 在线支付
                if (ThirdPartyPayHelper.isOnlinePay(selectedPayMethod.getCode())) {
                    payOnline(selectedChargeRule.getRequireAmount());
                } else if (OnlinePayChecker.INSTANCE.isScanPayment(payMethodCode)) {
                    // 需要调起二维码扫码
                    if (OnlinePayChecker.INSTANCE.needsScanner(selectedPayMethod.getCode())) {
                        Intent intent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
                        startActivityForResult(intent, 12356);
                    } else {
                        payWithKPay(null);
                    }
                } else {
                    onlinePayCode = null;
                    showLoading = true;
                    pay(null);
                }
            }
        } else {
            showToast(R.string.select_shopping_card_first);
        }
    }

    /**
     * Returns false when it has to open the scanner screen for a code first; the scanner result
     * under request code 12356 calls back into pay with that code. It returns true otherwise, even
     * though a merge-setting failure is only reported later by a toast.
     */
    private boolean pay(String authCode) {
        // Online methods other than face pay cannot submit without an auth code.
        if (selectedPayMethod.isOnlinePayExcludeFacePay() && StringUtil.isEmpty(authCode)) {
            Intent intent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
            startActivityForResult(intent, 12356);
            return false;
        }
        if (selectedPayMethod.isGroupPay()) { // 如果是合并支付
            // For a group pay, the merge setting is fetched first, and the returned method
            // replaces selectedPayMethod before submitting; on error only a toast is shown.
            AppState.fetchMergeSetting(authCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                @Override
                public void success(SdkCustomerPayMethod merge) {
                    selectedPayMethod = merge;
                    submitRecharge(selectedPayMethod, authCode);
                }

                @Override
                public void error(String errorInfo) {
                    showToast(errorInfo);
                }
            });
        } else {
            submitRecharge(selectedPayMethod, authCode);
        }
        return true;
    }

    /**
     * Uses dialog type 1 for the unified-pay methods tested in submitRecharge and type 0 for all
     * others. A null method, as passed from onLoadingEvent, is classified by payType alone.
     */
    private void showRechargeLoading(int payType, SdkCustomerPayMethod targetPayMethod) {
        int type;
        if (payType == 11 || payType == 13 || (targetPayMethod != null && targetPayMethod.isGeneralOpenPay())) {
            type = 1;
        } else {
            type = 0;
        }
        loadingDialog = LoadingDialog.newInstance(tagPrefix + "customerRecharge", ResourceUtil.getString(R.string.customer_recharge), type, 10);
        loadingDialog.showFrom(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanner result carries the auth code under "code"; a scanner that is cancelled or
        // returns no RESULT_OK leaves the payment unsent.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            onlinePayCode = data.getStringExtra("code");
            showLoading = true;
            // Methods that need a scanner go on to the KPay screen with the scanned code; the rest
            // submit with it directly.
            if (OnlinePayChecker.INSTANCE.needsScanner(selectedPayMethod.getCode())) {
                payWithKPay(onlinePayCode);
            } else {
                pay(onlinePayCode);
            }
        } else if (requestCode == 16841) {
            AppLog.info("resultCode = " + resultCode);
            PayEquipmentResult payResult = (PayEquipmentResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                if (payResult.getResultCode() == 0) {
                    // 支付成功
                    showToast(R.string.pay_success);
                    setPayMethodByTicket((SdkTicketPayment) data.getSerializableExtra("pay_type"));
                    onlinePayCode = null;
                    showLoading = true;
                    pay(null);
                } else if (payResult.getResultCode() == 1 && AppConfig.deviceBrand.equals("centerm")) {
                    // center设备支付成功的错误码为1
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(payResult.getErrorMessage());
                            warningDialogFragment.setTitle(getString(R.string.pay_success));
                            warningDialogFragment.setPositiveText(getString(R.string.continue_buy_product));
                            warningDialogFragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm(Intent intent) {
                                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    setPayMethodByTicket(sdkTicketPayment);
                                    onlinePayCode = null;
                                    showLoading = true;
                                    pay(null);
                                }

                                @Override
                                public void onRetry(Intent data) {
                                    // The retry uses a new paymentId, and passes the first
                                    // third-party payment's pay uid as the remark.
                                    paymentId = NumberUtil.generateUid();
                                    String newUidRemark = ((SdkThirdPartyPayment) payResult.getThirdPartyPayments().get(0)).getPayUid();
                                    OnlinePayLauncher.start(getActivity(), BuyShoppingCardFragment.this, "" + paymentId,
                                            selectedChargeRule.getRequireAmount(), selectedPayMethod, null, null, null, newUidRemark);
                                }
                            });
                            warningDialogFragment.showFrom(BuyShoppingCardFragment.this);
                        }
                    });
                } else {
                    String errorMessage = payResult.getErrorMessage();
                    if (errorMessage != null) {
                        showToast(errorMessage);
                    } else {
                        showToast(R.string.pay_fail);
                    }
                }
            } else {
                showToast(payResult.getErrorMessage());
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(tagPrefix + "KPayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                onlinePayCode = null;
                showLoading = true;
                pay(null);
            }
        }
    }

    @OnClick({R.id.ok_btn, R.id.back_tv, R.id.guider_ll, R.id.print_tv})
    public void onClick(View v) {
        // Clicks are ignored until the fragment is ready, and repeated fast clicks are ignored.
        if (!isReady() || ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.print_tv:
                printCb.performClick();
                break;
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.guider_ll: {
                // 选择服务人员
                List<SdkGuider> guiders = new ArrayList<>(1);
                if (ListUtils.isNotEmpty(this.guiders)) {
                    guiders.addAll(this.guiders);
                }

                // 兼容落单员工单选，多选逻辑
                boolean isSingleMode = !AppConfig.isSaleGuiderEnabled;
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, isSingleMode);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        // Replaces the selection with the returned list, which may be empty.
                        BuyShoppingCardFragment.this.guiders = guiders;
                        if (ListUtils.isNotEmpty(guiders)) {
                            StringBuilder guiderNameAndJobNumberShow = new StringBuilder(32);
                            for (SdkGuider guider : guiders) {
                                guiderNameAndJobNumberShow.append(guider.getName()).append("(")
                                        .append(guider.getJobNumber()).append(")");
                                guiderNameAndJobNumberShow.append(',').append(' ');
                            }
                            // Removes the trailing ", " added after the last guider; for example,
                            // "A(01), B(02), " becomes "A(01), B(02)".
                            guiderNameAndJobNumberShow.delete(guiderNameAndJobNumberShow.length() - 2, guiderNameAndJobNumberShow.length());

                            guiderTv.setText(guiderNameAndJobNumberShow.toString());
                        } else {
                            guiderTv.setText("");
                        }
                    }
                });

                ((BaseActivity) getActivity()).showDialogFragment(popupGuiderSelector);
                break;
            }
            case R.id.ok_btn:
                // When a guider is required and none is picked, OK shows a toast and nothing is
                // charged.
                if (AppConfig.isGuiderRequired && ListUtils.isEmpty(guiders)) {
                    showToast(R.string.customer_recharge_need_select_guider);
                    break;
                }

                confirmPay();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound before anything touches the bound fields, and the bus is
        // registered here to match the unregister in onDestroyView.
        rootView = inflater.inflate(R.layout.fragment_buy_shopping_card, container, false);
        ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        initViews();
        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        currencySymbolTv.setText(CurrencyConstants.symbol);
        // Each tap on a rule shows its price and description, gives it a fresh paymentId and
        // rebuilds the pay methods; a rule the adapter reports as unavailable gets an empty
        // allowed-method string.
        rechargeRuleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedChargeRule = chargeRules.get(position);
                priceTv.setText(NumberUtil.formatAmount(selectedChargeRule.getRequireAmount()));
                infoTv.setText(ChargeRuleFormatter.format(selectedChargeRule));
                infoLl.setVisibility(View.VISIBLE);
                boolean available = chargeRuleAdapter.isAvailable(selectedChargeRule);
                paymentId = NumberUtil.generateUid();
                if (!available) {
                    allowedPayMethods = "";
                } else {
                    allowedPayMethods = selectedChargeRule.getPaymethods();
                }
                initPayMethods();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(layoutManager);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));
        // The first build runs before any rule is chosen, so allowedPayMethods is still null here.
        initPayMethods();
        if (ConfigUtil.isEmployeeMode()) {
            guiderStrTv.setText(R.string.employee);
        }

        // Posted so that the rule query and the adapter setup run after the view is returned;
        // printing starts out checked.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);

                chargeRules = loadChargeRules();
                chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList);
                rechargeRuleList.setAdapter(chargeRuleAdapter);
            }
        });
        return rootView;
    }

    /**
     * Handles responses for this fragment's tags only. A recharge success leads to a card query,
     * either directly or through PayResultHandler in direct-pay mode. A card-query success records
     * the money, prints and reports success. A cancel reply updates the loading dialog through a
     * LoadingEvent.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies for tags that are not pending, including ones already removed, are dropped.
        if (!pendingTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.contains("customerRecharge")) {
                // 正式充值
                Integer payMethodCode = selectedPayMethod.getCode();
                // In direct-pay mode with a unified-pay method, PayResultHandler gets the reply
                // with mode 0; it is given retryPay to resubmit with a pay code and
                // queryShoppingCard to continue after payment.
                if (AppConfig.isDirectPay && (payMethodCode == 11 || payMethodCode == 13 || selectedPayMethod.isGeneralOpenPay())) {
                    PayResultHandler.handle(this, apiRespondData, tag, 0, onlinePayCode,
                            (payCode) -> retryPay(payCode),
                            () -> queryShoppingCard());
                } else {
                    // Any other successful recharge moves straight on to querying the customer's
                    // shopping cards.
                    String cardTag = tagPrefix + "getShoppingCard";
                    ShoppingCardTracker.track(customer.getUid(), cardTag);
                    request(cardTag);
                }
            } else if (tag.contains("getShoppingCard")) {
                // 购物卡查询成功
                hideLoading();
                SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
                // Keeps only the cards whose rule uid matches an enabled local card rule; a null
                // or empty result gives an empty list, so the ticket and the event never get null.
                if (sdkShoppingCards != null && sdkShoppingCards.length > 0) {
                    shoppingCards = new ArrayList<>(sdkShoppingCards.length);
                    ShoppingCardDao shoppingCardDao = ShoppingCardDao.getInstance();
                    for (SdkShoppingCard card : sdkShoppingCards) {
                        if (shoppingCardDao.query("uid=? AND enable=1", new String[]{"" + card.getShoppingCardRuleUid()}).size() > 0) {
                            shoppingCards.add(card);
                        }
                    }
                } else {
                    shoppingCards = new ArrayList<>(0);
                }
                ShoppingCardTracker.saveShoppingCards(shoppingCards);
                BigDecimal requireAmount = selectedChargeRule.getRequireAmount();
                BigDecimal giftAmount = BigDecimal.ZERO;
                // For gift type 4, the gift amount is taken from the gift items of type 0; when
                // several exist, the last one read wins, and with none it stays zero.
                if (selectedChargeRule.getGiftType() == 4) {
                    ChargeRuleGiftDao chargeRuleGiftDao = ChargeRuleGiftDao.getInstance();
                    List<SyncChargeRuleGiftItem> giftItems = chargeRuleGiftDao.query("chargeRuleUid=?", new String[]{selectedChargeRule.getUid() + ""});
                    for (int i = 0; i < giftItems.size(); i++) {
                        if (giftItems.get(i).getGiftType() == 0) {
                            giftAmount = giftItems.get(i).getGiftAmount();
                        }
                    }
                } else {
                    giftAmount = selectedChargeRule.getGiftAmount();
                }

                // Records the paid amount and the gift amount against the cashier's totals for the
                // pay method used.
                AppState.cashierData.chargeCustomerMoney(requireAmount, giftAmount, selectedPayMethod);
                // A full ticket is printed when the box is checked; otherwise a simple ticket is
                // posted only for pay method code 1.
                if (printCb.isChecked()) {
                    ShoppingCardRechargeTicket ticket = new ShoppingCardRechargeTicket(AppState.cashierData, customer, customer.getMoney(), requireAmount, giftAmount, rechargeDatetime);
                    ticket.setGuiders(guiders);
                    ticket.setChargeRule(selectedChargeRule);
                    ticket.setShoppingCards(shoppingCards);
                    ticket.setPayMethodName(selectedPayMethod.getDisplayName());
                    EventBus.bus.post(ticket);
                } else {
                    if (selectedPayMethod.getCode() == 1) {
                        RechargeTicketSimple rechargeTicketSimple = RechargeTicketSimple.getInstance();
                        EventBus.bus.post(rechargeTicketSimple);
                    }
                }

                ShoppingCardTracker.recordRecharge(selectedChargeRule.getRequireAmount(), selectedPayMethod, paymentId, "购物卡购买");
                PayResultHandler.showMessage(this, tagPrefix + "customerRecharge", R.string.customer_recharge_success);
                // A rule with gift type 5 also posts a customer event of type 16 after the success
                // message.
                if (selectedChargeRule != null && selectedChargeRule.getGiftType() == 5) {
                    CustomerEvent goToBuyShoppingCardEvent = new CustomerEvent();
                    goToBuyShoppingCardEvent.setType(16);
                    BusProvider.getInstance().post(goToBuyShoppingCardEvent);
                }
            } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
                // The tag is removed from the pending set before handling, so a second cancel
                // reply is ignored.
                pendingTags.remove(tag);
                if (AppConfig.isDirectPay) {
                    PayResultHandler.handle(this, apiRespondData, tag, 1, onlinePayCode,
                            (payCode) -> retryPay(payCode),
                            () -> queryShoppingCard());
                    return;
                }
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                AppLog.info("cancelResult = " + cancelResult);
                LoadingEvent loadingEvent = new LoadingEvent();
                // A paid result sets status 3 with the "already paid" text; an unpaid or null
                // result sets status 1 with the "cancelled" text. Without a loading dialog the
                // event is posted with no tag set.
                if (cancelResult != null) {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", GsonUtil.getGson().toJson(cancelResult));

                    if (cancelResult.isPayed()) {
                        if (loadingDialog != null) {
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(3);
                            loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_success_already));
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_cancel_already));
                        }
                    }
                } else {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", getString(R.string.pay_cancel_already));

                    if (loadingDialog != null) {
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                    }
                }

                // While the fragment is inactive the event is kept in pendingEvent instead of
                // being posted.
                if (isActive) {
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    pendingEvent = loadingEvent;
                }
            }
        } else {
            // A network error closes the loading views and shows the retry dialog, or a toast when
            // inactive, and the pending request is left as it is.
            if (apiRespondData.getVolleyError() != null) {
                hideLoading();
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (isActive) {
                    NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                    netWarningDialogFragment.setActionListener(new BaseDialogFragment.DialogActionListener() {

                        @Override
                        public void onConfirm(Intent intent) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRetry(Intent data) {

                        }
                    });
                    netWarningDialogFragment.showFrom(this);
                } else {
                    showToast(R.string.net_error_warning);
                }
                return;
            }

            // A failed card query is reported against the recharge tag, so the message appears in
            // the recharge loading dialog.
            if (tag.contains("getShoppingCard")) {
                tag = tagPrefix + "customerRecharge";
            }
            // The next attempt is sent under a new uid instead of reusing the one that failed.
            paymentId = NumberUtil.generateUid();
            PayResultHandler.showError(this, tag, apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Reacts to the loading dialogs. On the recharge dialog, callBackCode 1 sends the customer and
     * cards back by event and leaves the screen, and actionCode 1 cancels the queued recharge
     * request and starts an online-pay cancel. On the cancel dialog, code 1 renews paymentId and
     * code 4 re-queries the cards.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        if (tag.contains("customerRecharge")) {
            if (loadingEvent.getCallBackCode() == 1) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(6);
                customerEvent.setSdkCustomer(customer);
                customerEvent.setSdkShoppingCards(shoppingCards);
                BusProvider.getInstance().post(customerEvent);
                // When inactive, the back navigation is deferred through pendingBack.
                if (isActive) {
                    getActivity().onBackPressed();
                } else {
                    pendingBack = true;
                }
            }
            if (loadingEvent.getActionCode() == 1) {
                // Removes any queued recharge request before the cancel is sent, so that a late
                // recharge reply cannot arrive after the cancel.
                ManagerApp.getRequestQueue().cancelAll(tagPrefix + "customerRecharge");
                loadingDialog = LoadingDialog.newInstanceWithCancel(tagPrefix + "onlinePayCancel", ResourceUtil.getString(R.string.cancel));
                loadingDialog.showFrom(this);
                cancelOnlinePay();
                tag = tagPrefix + "onlinePayCancel";
                request(tag);
            }
        } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
            AppLog.info("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            int callBackCode = loadingEvent.getCallBackCode();
            switch (callBackCode) {
                case 1:
                    paymentId = NumberUtil.generateUid();
                    break;
                case 4:
                    if (isActive) {
                        // Re-opens the recharge dialog as type 1 with no pay method and queries
                        // the cards, as if the recharge had gone through; when inactive, the event
                        // is kept for later.
                        showRechargeLoading(1, null);
                        tag = tagPrefix + "getShoppingCard";
                        ShoppingCardTracker.track(customer.getUid(), tag);
                        request(tag);
                    } else {
                        pendingEvent = loadingEvent;
                    }
                    break;
            }
        }
    }

    /**
     * Runs posted after the adapter is set, once the first view holder exists; with no pay method
     * to show there is none and nothing is chosen.
     */
    private void selectFirstPayMethod() {
        RecyclerView.ViewHolder first = payMethodRv.findViewHolderForAdapterPosition(0);
        if (first != null) {
            first.itemView.performClick();
        }
    }

    /**
     * Returns Unit for the Kotlin callback; it clears showLoading so that the resubmit does not
     * open a second recharge dialog.
     */
    private Unit retryPay(String payCode) {
        showLoading = false;
        pay(payCode);
        return Unit.INSTANCE;
    }

    /**
     * Unregisters from the bus before the view goes away, so that bus events no longer reach the
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
