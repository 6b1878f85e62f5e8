/*
 * Shows the logged-in cashier's shift summary and carries out the handover at the end of a shift.
 * refreshCashierData reads the shared AppState.cashierData and builds one list of CashierListData
 * rows per section. The sections cover order counts, business receipts, sales by pay method, cash,
 * recharge, prepay, prepaid card, gift package, upgrade, coupon and store income/expense. Each
 * list goes to a CashierDataAdapter, which draws every row as a bar against that section's total.
 * The handover button may first upload unsent tickets on a worker thread; startHandover then asks
 * HandoverHelper for the handover, and the answer arrives on the Otto bus in onLoadingEvent.
 * Depending on the channel, that either launches a settlement, whose result comes back in
 * onActivityResult, or goes straight to finishHandover.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CashierListData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.dailySummary.NewDailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import dimen.ResourceUtil;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import handover.HandoverHelper;

import me.grantland.widget.AutofitTextView;

import ram.AppConfig;
import ram.AppState;

import config.ConfigStore;
import helper.SyncHelper;
import printer.PrinterSetting;
import upload.TicketUploader;

import checkout.CashAmountCalculator;

import db.TablePayMethodCode;
import db.TablePayMethod;
import db.CashFlowDao;
import db.TableInvoice;
import app.db.TicketDao;

import logout.LogoutHandler;

import logging.AppLog;

/**
 * Activity that is registered on the Otto bus between onCreate and onDestroy so that handover
 * progress events reach onLoadingEvent; it returns RESULT_OK to its caller only through
 * finishHandover and RESULT_CANCELED on every back path.
 */
public class HandoverActivity extends BaseActivity {

    /**
     * Non-null from the moment a handover request is sent until onLoadingEvent receives callback
     * code 2; while it is set, the handover button ignores clicks, so a second request cannot be
     * started over a running one.
     */
    private LoadingDialog loadingDialog;
    private boolean warningShown = false;
    /**
     * Singleton ticket store that is read on the UI thread in onClick and on the upload worker
     * thread in uploadPendingTickets.
     */
    private TicketDao ticketDb = TicketDao.getInstance();

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.valririo_check_box)
    ValririoCircleCheckBox valririo_check_box;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.cashier_tv)
    TextView cashierTv;
    @BindView(R.id.odd_ls)
    ListView oddLs;
    @BindView(R.id.amount_ls)
    ListView amountLs;
    @BindView(R.id.cash_ls)
    ListView cashLs;
    @BindView(R.id.recharge_ls)
    ListView rechargeLs;
    @BindView(R.id.action_1_tv)
    TextView action_1_tv;
    @BindView(R.id.product_list_tv)
    Button productListBtn;
    @BindView(R.id.handover_btn)
    Button handoverBtn;
    @BindView(R.id.odd_tv)
    AutofitTextView oddTv;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.cash_tv)
    AutofitTextView cashTv;
    @BindView(R.id.recharge_tv)
    TextView rechargeTv;
    @BindView(R.id.business_actual_total_tv)
    AutofitTextView business_actual_total_tv;
    @BindView(R.id.buy_gift_package_tv)
    AutofitTextView buyGiftPackageTv;
    @BindView(R.id.prepay_ls)
    ListView prepayLs;
    @BindView(R.id.prepay_tv)
    AutofitTextView prepayTv;
    @BindView(R.id.odd_ll)
    LinearLayout oddLl;
    @BindView(R.id.amount_ll)
    LinearLayout amountLl;
    @BindView(R.id.cash_ll)
    LinearLayout cashLl;
    @BindView(R.id.recharge_ll)
    LinearLayout rechargeLl;
    @BindView(R.id.prepaid_card_tv)
    AutofitTextView prepaidCardTv;
    @BindView(R.id.prepaid_card_list)
    ListView prepaidCardLs;
    @BindView(R.id.business_actual_ll)
    LinearLayout business_actual_ll;
    @BindView(R.id.business_actual_ls)
    ListView business_actual_ls;
    @BindView(R.id.buy_gift_package_list)
    ListView buyGiftPackageList;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.customer_pay_upgrade_list)
    ListView customer_pay_upgrade_list;
    @BindView(R.id.customer_pay_upgrade_tv)
    AutofitTextView customer_pay_upgrade_tv;
    @BindView(R.id.buy_coupon_tv)
    AutofitTextView buy_coupon_tv;
    @BindView(R.id.buy_coupon_list)
    ListView buy_coupon_list;
    @BindView(R.id.surcharge_amount_ll)
    LinearLayout surcharge_amount_ll;
    @BindView(R.id.surcharge_amount_dv)
    View surcharge_amount_dv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surcharge_amount_tv;
    @BindView(R.id.job_number_tv)
    TextView job_number_tv;
    @BindView(R.id.store_income_expense_tv)
    AutofitTextView storeIncomeExpenseTv;
    @BindView(R.id.store_income_expense_list)
    ListView storeIncomeExpenseList;

    /**
     * Volatile because the UI thread sets and clears it (onClick, onDestroy) while the upload
     * thread reads it on every pass and clears it itself; while it is true, the upload loop keeps
     * running and the back key is ignored.
     */
    private volatile boolean uploading = false;

    /**
     * 开始交接流程
     */
    private void startHandover() {
        // Three outcomes: with no hang receipts the request goes out at once; with hang receipts
        // and the config flag on, the cashier must confirm a warning first; otherwise a
        // single-button warning blocks the handover entirely.
        if (AppState.hangReceipts.size() == 0) {
            String tag = tagPrefix + "handover";
            // The same tag string is handed both to the loading dialog and to requestHandover;
            // loadingDialog is assigned before the request, so the button guard in onClick is
            // already active when the request starts.
            loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing));
            loadingDialog.show(this);
            HandoverHelper.requestHandover(this, null, tag);
        } else if (AppConfig.allowHandoverWithHangReceipts) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.handover_error));
            warningDialogFragment.setPositiveText(getString(R.string.menu_handover));
            warningDialogFragment.showDialog(thisActivity);
            // The listener is attached after showDialog; onConfirm repeats the direct path and has
            // to use thisActivity, because inside the anonymous class plain this refers to the
            // listener, not the activity.
            warningDialogFragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
                @Override
                public void onConfirm(Intent intent) {
                    String tag = tagPrefix + "handover";
                    loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing));
                    loadingDialog.show(thisActivity);
                    HandoverHelper.requestHandover(thisActivity, null, tag);
                }

                // Cancelling or dismissing the warning does nothing, so the activity stays open,
                // no request is made and loadingDialog stays null.
                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setSingleButton(true);
            warningDialogFragment.showDialog(thisActivity);
        }
    }

    /**
     * Linear search for the first shift payment whose pay method code equals code; it returns null
     * when there is no cashier data, no payment list or no match, and it skips entries with a null
     * payment or a null method.
     */
    private CashierTicketPayment findPaymentByCode(int code) {
        if (AppState.cashierData != null && AppState.cashierData.getCashierTicketPayments() != null) {
            for (CashierTicketPayment payment : AppState.cashierData.getCashierTicketPayments()) {
                if (payment != null && payment.getSdkCustomerPayMethod() != null) {
                    // getCode() is unboxed with intValue(), so the comparison is numeric; the
                    // first match wins when several payments share a code.
                    if (code == payment.getSdkCustomerPayMethod().getCode().intValue()) {
                        return payment;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 构建支付方式对应的数据对象
     *
     * @param cashierTicketPayment 支付方式对应的支出收入对象
     * @return 支付方式对应的数据对象
     */
    private CashierListData buildPayMethodData(CashierTicketPayment cashierTicketPayment) {
        // Returns null for any code outside the listed set and for a listed code whose amount is
        // zero, so the caller adds a row only for listed codes with a non-zero amount; negative
        // amounts still make a row.
        CashierListData cashierListData = null;
        int code = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
        switch (code) {
            case 39:
            case 40:
            case 41:
            case -193:
            case -1014:
            case -30000:
            case -1666:
            case -1700:
            case 68:
            case -1701:
            case -1702:
            case -1705:
                BigDecimal payAmount = cashierTicketPayment.getAmount();
                // compareTo rather than equals, so 0 and 0.00 both count as zero; for example,
                // code 68 with amount 0.00 gives null, while code 68 with -5.00 gives a row named
                // after the method's display name.
                if (payAmount.compareTo(BigDecimal.ZERO) != 0) {
                    cashierListData = new CashierListData();
                    cashierListData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
                    cashierListData.setAmount(payAmount);
                }
                break;
        }
        return cashierListData;
    }

    /**
     * 完成交接。
     */
    private void finishHandover() {
        // Passes the print checkbox state, which refreshCashierData either restores from the
        // stored preference or forces to true when printing is not optional.
        HandoverHelper.completeHandover(checkbox.isChecked());

        // The shared cashier data is cleared after the helper has completed the handover, so
        // nothing read later in this activity or elsewhere sees the old shift's figures.
        AppState.cashierData.clear();
        setResult(RESULT_OK);
        // finish() only schedules the activity to close; the logout handler and the application
        // callback below still run within this same call.
        finish();

        if (ConfigUtil.isLogoutHandlerEnabled()) {
            LogoutHandler.INSTANCE.handle();
        }

        ((ManagerApp) getApplication()).onHandoverFinished();
    }

    private void retryHandover() {
        // Runs on the UI thread, posted from the upload thread; it first hides the upload progress
        // shown by startUploadTickets so that startHandover can show its own loading dialog.
        hideLoading();
        startHandover();
    }

    private void retryHandoverAfterSync() {
        // Reached when no unsent tickets of any kind remain; hides the upload progress and starts
        // the handover.
        hideLoading();
        startHandover();
    }

    /**
     * Runs on the worker thread from startUploadTickets and loops for as long as uploading is
     * true, re-counting the unsent tickets on every pass; it expects uploading to be set before it
     * starts, or it returns at once.
     */
    private void uploadPendingTickets() {
        while (uploading) {
            // Regular tickets in sentState 1 or 6 go first; reversed tickets are handled only once
            // no such tickets remain.
            if (ticketDb.countBySentState(1) > 0 || ticketDb.countBySentState(6) > 0) {
                // Only tickets tried fewer than 10 times qualify, at most 20 per pass; for
                // example, 25 eligible tickets are sent as 20 on this pass and the remaining 5 on
                // the next.
                List uploadData = ticketDb.queryTickets("uploadCount<10 AND (sentState=? OR sentState=?)", new String[]{"1", "6"}, 20);
                List sellingDatas = new LinkedList<>();
                // Caps a batch at 20 entries even if the query returns more; an empty result
                // leaves the empty LinkedList in place.
                if (uploadData.size() > 20) {
                    sellingDatas = uploadData.subList(0, 20);
                } else if (uploadData.size() > 0) {
                    sellingDatas = uploadData;
                }

                if (sellingDatas.size() > 0) {
                    TicketUploader.uploadTickets(sellingDatas);
                } else {
                    // Tickets in state 1 or 6 exist, but every one has already been tried 10 times
                    // or more, so none can be sent; the loop ends and the handover goes ahead with
                    // those tickets left in place.
                    uploading = false;
                    runOnUiThread(this::retryHandover);
                }
            } else if (ticketDb.countReversedNotSent() > 0) {
                // Three arguments fill the placeholders: reversed=1, with sentState 8 or 5.
                List invalids = ticketDb.queryInvalids("reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"});
                TicketUploader.uploadInvalids(invalids);
            } else {
                // uploading is cleared on this thread before the UI work is posted, so the while
                // condition fails and the thread ends after this pass.
                uploading = false;
                runOnUiThread(this::retryHandoverAfterSync);
            }
        }
    }

    private void refreshCashierData() {
        final CashierData cashierData = AppState.cashierData;
        // Without data or a logged-in cashier the method returns before touching any view, and
        // every section keeps its layout state.
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return;
        }
        AppLog.logObject("setCashierData data = ", cashierData);

        // Recomputes the shared figures before any getter is read; the local cashierData refers to
        // the same object, so all reads below see the updated values.
        AppState.cashierData.updateCashierData();

        SdkCashier cashier = cashierData.getLoginCashier();
        cashierTv.setText(getString(R.string.handover_cashier_str, cashier.getName()));
        job_number_tv.setText(getString(R.string.job_number_str, cashier.getJobNumber()));
        StringBuilder loginTime = new StringBuilder(64);
        String startTime = cashierData.getLoginDatetime();
        String endTime = cashierData.getLogoutDatetime();
        loginTime.append(startTime);
        // The end time is appended only when it is non-empty and differs from the start; start A
        // with an empty end shows "A", while start A and end B show "A -- B".
        if (!StringUtil.isEmpty(endTime) && !endTime.equals(startTime)) {
            loginTime.append(" -- ").append(endTime);
        }
        timeTv.setText(getString(R.string.handover_login_time_str, loginTime.toString()));

        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back; when printing is not optional, no listener is attached and the forced true is
        // never saved.
        if (AppConfig.isHandoverPrintOptional()) {
            checkbox.setChecked(ConfigStore.getHandoverPrint());
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> saveCheckBoxState(buttonView, isChecked));
        } else {
            checkbox.setChecked(true);
        }

        // Order-count section: the store, online, return and deleted receipt counts, the deleted
        // amount and the unpaid hang receipt figures all go in the amount field as BigDecimal
        // values.
        List<CashierListData> list = new ArrayList<>(3);

        CashierListData cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.store));
        cashierListData.setAmount(new BigDecimal(cashierData.getOddNum()));
        list.add(cashierListData);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.estore));
        cashierListData.setAmount(new BigDecimal(cashierData.getNetOddNum()));
        list.add(cashierListData);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.return_goods));
        cashierListData.setAmount(new BigDecimal(cashierData.getBackOddNum()));
        list.add(cashierListData);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.del_receipt_cnt));
        cashierListData.setAmount(new BigDecimal(cashierData.getDelOddNum()));
        list.add(cashierListData);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.del_receipt_amount));
        cashierListData.setAmount(cashierData.getDelSaleAmount());
        list.add(cashierListData);

        // Element 0 is shown under the unpaid count label and element 1 under the unpaid amount
        // label.
        BigDecimal[] notPayList = SyncHelper.getHangReceiptNotPaid();
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.hang_receipt_not_paid_count));
        cashierListData.setAmount(notPayList[0]);
        list.add(cashierListData);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.hang_receipt_not_paid_amount));
        cashierListData.setAmount(notPayList[1]);
        list.add(cashierListData);
        // The bar total here is the store count alone, while the header shows store plus online;
        // with a store count of 20, the store row fills 100% and an online count of 5 fills 25%.
        BigDecimal num = new BigDecimal(cashierData.getOddNum());
        oddTv.setText(cashierData.getOddNum() + cashierData.getNetOddNum() + "");
        CashierDataAdapter cashierDataAdapter = new CashierDataAdapter(num, list);
        oddLs.setAdapter(cashierDataAdapter);

        //业务实收
        BigDecimal sum = BigDecimal.ZERO;
        // Business receipts: the total is built row by row, so the header equals the sum of the
        // six rows shown.
        List<CashierListData> business_actual_list = new ArrayList<>(4);
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.business_actual_product));
        cashierListData.setAmount(cashierData.getActualAmount());
        business_actual_list.add(cashierListData);
        sum = sum.add(cashierListData.getAmount());


        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.business_actual_pass_product));
        // Pass-product, upgrade and coupon rows are each the sum of all amounts in their payment
        // list; a null or empty list leaves the row at zero.
        List<CashierTicketPayment> buyPassProductPayments = cashierData.getBuyPassProductPayments();
        BigDecimal payBigDecimal = BigDecimal.ZERO;
        if (ListUtils.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyPassProductPayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }

        }

        cashierListData.setAmount(payBigDecimal);
        business_actual_list.add(cashierListData);
        sum = sum.add(payBigDecimal);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.business_actual_customer_recharge));
        cashierListData.setAmount(cashierData.getChargeAmount());
        business_actual_list.add(cashierListData);
        sum = sum.add(cashierListData.getAmount());

        payBigDecimal = BigDecimal.ZERO;
        List<CashierTicketPayment> customerUpgradePayments = cashierData.getCustomerUpgradePayments();
        if (ListUtils.isNotEmpty(customerUpgradePayments)) {
            for (CashierTicketPayment cashierTicketPayment : customerUpgradePayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }
        }

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.customer_pay_upgrade));
        cashierListData.setAmount(payBigDecimal);
        business_actual_list.add(cashierListData);
        sum = sum.add(cashierListData.getAmount());

        payBigDecimal = BigDecimal.ZERO;
        List<CashierTicketPayment> buyCouponPayments = cashierData.getBuyCouponPayments();
        if (ListUtils.isNotEmpty(buyCouponPayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyCouponPayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }

        }
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.buy_coupon));
        cashierListData.setAmount(payBigDecimal);
        business_actual_list.add(cashierListData);
        sum = sum.add(cashierListData.getAmount());


        payBigDecimal = BigDecimal.ZERO;

        // The "other" row merges gift package, privilege card, prepaid card and prepay payments
        // into one amount.
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.business_actual_other));
        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        if (ListUtils.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }
        }
        List<CashierTicketPayment> buyPrivilegeCardPayments = cashierData.getBuyPrivilegeCardPayments();
        if (ListUtils.isNotEmpty(buyPrivilegeCardPayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyPrivilegeCardPayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }
        }

        List<CashierTicketPayment> prepaidCardPayments = cashierData.getPrepaidCardPayments();
        if (ListUtils.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment cashierTicketPayment : prepaidCardPayments) {
                payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
            }
        }
        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        if (ListUtils.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
                // Prepay payments with method code 2 are left out of this row, though they still
                // appear in the prepay section further down.
                if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() != 2) {
                    payBigDecimal = payBigDecimal.add(cashierTicketPayment.getAmount());
                }
            }
        }
        cashierListData.setAmount(payBigDecimal);
        business_actual_list.add(cashierListData);
        sum = sum.add(payBigDecimal);

        // Header and bar denominator are both the running sum, so every bar here is a share of the
        // rows shown.
        business_actual_total_tv.setText(NumberUtil.formatAmount(sum));
        CashierDataAdapter business_actual_cashier_adapter = new CashierDataAdapter(sum, business_actual_list);

        business_actual_ls.setAdapter(business_actual_cashier_adapter);


        //销售总额中兼容了蓝迪 修改这里先去除重复数据
        List<CashierListData> rows = new ArrayList<>(Math.max(AppState.cashierData.getCashierTicketPayments().size() - 4, 0));
        // The channel literal is compared from the constant side, so a null channel gives false
        // here rather than an exception.
        boolean isLandiErp = "landiERP".equals(AppConfig.channel);
        // On this channel, duplicates are removed with List.contains, which relies on
        // CashierTicketPayment.equals; the first occurrence is kept in order, and the deduplicated
        // list replaces the shared one, so the cash calculation and findPaymentByCode below also
        // see it.
        if (isLandiErp) {
            //重复数据处理
            List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
            for (int i = 0; i < AppState.cashierData.getCashierTicketPayments().size(); i++) {
                CashierTicketPayment pay = AppState.cashierData.getCashierTicketPayments().get(i);
                if (!cashierTicketPayments.contains(pay)) {
                    cashierTicketPayments.add(pay);
                }
            }
            AppState.cashierData.setCashierTicketPayments(cashierTicketPayments);
        }
        // Payments whose code is in this table get a row even when their enable value would
        // otherwise exclude them.
        List<Integer> rePayMethodCodeList = TablePayMethodCode.getInstance().getCodes();

        //支付方式统计
        for (CashierTicketPayment cashierTicketPayment : AppState.cashierData.getCashierTicketPayments()) {
            int enableCode = cashierTicketPayment.getSdkCustomerPayMethod().getEnable();
            int paymentCode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();

            // && binds tighter than ||, so a row is built when enable is not 0, 3 or 5, or the
            // code is in the table, or the channel is landiERP with a positive amount; for
            // example, enable 3 with an unlisted code on another channel falls through to
            // buildPayMethodData.
            if (enableCode != 0 && enableCode != 3 && enableCode != 5 || rePayMethodCodeList.contains(paymentCode) || isLandiErp && cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                cashierListData = new CashierListData();
                cashierListData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
                // For these three codes, the payment's own amount and count are overwritten with
                // totals over every scan-type payment; for example, scan payments of 10, 0 and 5
                // give amount 15 and count 2, since zero amounts are not counted.
                switch (paymentCode) {
                    case -10003:
                    case -30002:
                    case -30003:
                        BigDecimal amount = BigDecimal.ZERO;
                        int micropayCount = 0;
                        for (CashierTicketPayment pay : AppState.cashierData.getCashierTicketPayments()) {
                            SdkCustomerPayMethod method = pay.getSdkCustomerPayMethod();
                            if (method.isLklPayScan() || method.isFuiouScan() || method.isUnionScan()) {
                                amount = amount.add(pay.getAmount());
                                if (pay.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                    micropayCount++;
                                }

                            }
                        }
                        // This writes into the payment object held in the shared list, so every
                        // later section that reads the list sees the merged amount and count.
                        cashierTicketPayment.setAmount(amount);
                        cashierTicketPayment.setCount(micropayCount);
                        AppLog.log("chl", "count ============ " + micropayCount);
                        break;

                }
                cashierListData.setAmount(cashierTicketPayment.getAmount());
                cashierListData.setCount(cashierTicketPayment.getCount());
                rows.add(cashierListData);
            } else {
                // Payments that fail the test above still get a row when their code is one
                // buildPayMethodData accepts and the amount is non-zero.
                CashierListData microPayCashierListData = buildPayMethodData(cashierTicketPayment);
                if (microPayCashierListData != null) {
                    rows.add(microPayCashierListData);
                }

            }
        }

        //线上收款额
        if (cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            cashierListData = new CashierListData();
            cashierListData.setName(ResourceUtil.getString(R.string.web_order_earning));
            cashierListData.setAmount(cashierData.getOnlinePayAmount());
            rows.add(cashierListData);
        }

        //外卖收款额
        if (cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) != 0) {
            cashierListData = new CashierListData();
            cashierListData.setName(ResourceUtil.getString(R.string.takeout_order_earning));
            cashierListData.setAmount(cashierData.getTakeOutOrderAmount());
            rows.add(cashierListData);
        }

        //预存金额
        if (cashierData.getPrepayTotalAmount().compareTo(BigDecimal.ZERO) != 0) {
            cashierListData = new CashierListData();
            cashierListData.setName(ResourceUtil.getString(R.string.prepay_money));
            cashierListData.setAmount(cashierData.getPrepayTotalAmount());
            rows.add(cashierListData);
        }

        // The header and bar total come from the sale amount stored in the cashier data, not from
        // the rows, so the bars need not add up to 100%.
        amountTv.setText(NumberUtil.formatAmount(cashierData.getSaleAmount()));
        CashierDataAdapter amountAdapter = new CashierDataAdapter(cashierData.getSaleAmount(), rows);
        amountLs.setAdapter(amountAdapter);

        List<CashierTicketPayment> rechargePayments = AppState.cashierData.getRechargePayments();
        BigDecimal cashSum = BigDecimal.ZERO;
        List<CashierListData> cashRows = new ArrayList<>(4);

        // Cash section: each row adds to cashSum as it is built; the header shows cashSum, and the
        // same value is the bar denominator.
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.pay_by_cash));
        BigDecimal cashAmount = CashAmountCalculator.sumCashAmount(cashierData.getCashierTicketPayments());
        cashierListData.setAmount(cashAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(cashAmount);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.resolve_money));
        BigDecimal resolveAmount = cashierData.getRevolvingAmount();
        cashierListData.setAmount(resolveAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(resolveAmount);

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.recharge_by_cash));
        BigDecimal cashRechargeAmount = BigDecimal.ZERO;
        // Only the first recharge entry with method code 1 is used, by assignment; with entries of
        // 50 and 30 under code 1, this row shows 50.
        for (CashierTicketPayment cashierTicketPayment : rechargePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                cashRechargeAmount = cashierTicketPayment.getAmount();
                break;
            }
        }
        cashierListData.setAmount(cashRechargeAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(cashRechargeAmount);

        // The reverse-recharge row appears only when the amount is negative, while cashSum
        // receives that amount further down whatever its sign.
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            cashierListData = new CashierListData();
            cashierListData.setName(getString(R.string.customer_reverse_recharge));
            cashierListData.setAmount(cashierData.getCustomerReturnAmount());
            cashRows.add(cashierListData);
        }

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.buy_pass_product));
        BigDecimal buyPassProductAmount = cashierData.getBuyPassProductCashAmount();
        cashierListData.setAmount(buyPassProductAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(buyPassProductAmount);

        // Store income/expense in cash comes from the cash-flow record that CashFlowDao returns
        // for argument 1.
        BigDecimal storeIncomeExpenseAmount = CashFlowDao.instance().cashRecord(1).amount;
        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.store_income_expense));
        cashierListData.setAmount(storeIncomeExpenseAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(storeIncomeExpenseAmount);

        BigDecimal prepayAmount = BigDecimal.ZERO;
        // Unlike the neighbouring rows, every prepay entry with code 1 is summed; prepayPayments
        // is iterated directly here, without the emptiness check used earlier.
        for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                prepayAmount = prepayAmount.add(cashierTicketPayment.getAmount());
            }
        }

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.prepay_money));
        cashierListData.setAmount(prepayAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(prepayAmount);
        // Adding the customer return amount here makes a negative reverse-recharge value reduce
        // the cash total.
        cashSum = cashSum.add(cashierData.getCustomerReturnAmount());

        BigDecimal prepaidCardAmount = BigDecimal.ZERO;
        // Prepaid card, gift package, privilege card, upgrade and coupon cash rows each take only
        // the first code-1 entry of their list and then stop.
        for (CashierTicketPayment cashierTicketPayment : prepaidCardPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                prepaidCardAmount = cashierTicketPayment.getAmount();
                break;
            }
        }

        cashierListData = new CashierListData();
        cashierListData.setName(ResourceUtil.getString(R.string.pay_type_prepaidcard));
        cashierListData.setAmount(prepaidCardAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(prepaidCardAmount);

        //购买礼包
        BigDecimal buyGiftPackageAmount = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                buyGiftPackageAmount = cashierTicketPayment.getAmount();
                break;
            }
        }

        cashierListData = new CashierListData();
        cashierListData.setName(getString(R.string.buy_gift_package));
        cashierListData.setAmount(buyGiftPackageAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(buyGiftPackageAmount);


        //购买权益卡
        BigDecimal buyPrivilegeCardAmount = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : buyPrivilegeCardPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                buyPrivilegeCardAmount = cashierTicketPayment.getAmount();
                break;
            }
        }
        cashierListData = new CashierListData();
        cashierListData.setName("\u8d2d\u4e70\u6743\u76ca\u5361");
        cashierListData.setAmount(buyPrivilegeCardAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(buyPrivilegeCardAmount);

        //升级会员
        BigDecimal customerUpgradeAmount = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : customerUpgradePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                customerUpgradeAmount = cashierTicketPayment.getAmount();
                break;
            }
        }

        cashierListData = new CashierListData();
        cashierListData.setName(getString(R.string.customer_pay_upgrade));
        cashierListData.setAmount(customerUpgradeAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(customerUpgradeAmount);


        //购买优惠券
        BigDecimal couponAmount = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : buyCouponPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                couponAmount = cashierTicketPayment.getAmount();
                break;
            }
        }
        cashierListData = new CashierListData();
        cashierListData.setName(getString(R.string.buy_coupon));
        cashierListData.setAmount(couponAmount);
        cashRows.add(cashierListData);
        cashSum = cashSum.add(couponAmount);


        cashTv.setText(NumberUtil.formatAmount(cashSum));
        CashierDataAdapter cashAdapter = new CashierDataAdapter(cashSum, cashRows);
        cashLs.setAdapter(cashAdapter);

        // Recharge section: one row per recharge payment, while the header and bar total come from
        // the stored charge amount rather than from the row sum.
        rows = new ArrayList<>(4);
        for (CashierTicketPayment cashierTicketPayment : rechargePayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(cashierTicketPayment.getAmount());
            cashierListData.setCount(cashierTicketPayment.getCount());
            rows.add(cashierListData);
        }
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            cashierListData = new CashierListData();
            cashierListData.setName(getString(R.string.customer_reverse_recharge));
            cashierListData.setAmount(cashierData.getCustomerReturnAmount());
            rows.add(cashierListData);
        }
        rechargeTv.setText(NumberUtil.formatAmount(cashierData.getChargeAmount()));
        CashierDataAdapter rechargeAdapter = new CashierDataAdapter(cashierData.getChargeAmount(), rows);
        rechargeLs.setAdapter(rechargeAdapter);

        // Prepay section: the total is the sum of every prepay row, code 2 included, unlike the
        // business "other" row.
        rows = new ArrayList<>(4);
        BigDecimal prepayTotal = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(cashierTicketPayment.getAmount());
            cashierListData.setCount(cashierTicketPayment.getCount());
            rows.add(cashierListData);
            prepayTotal = prepayTotal.add(cashierTicketPayment.getAmount());
        }

        prepayTv.setText(NumberUtil.formatAmount(prepayTotal));
        CashierDataAdapter prepayAdapter = new CashierDataAdapter(prepayTotal, rows);
        prepayLs.setAdapter(prepayAdapter);

        // Prepaid card, gift package, upgrade and coupon sections follow the same pattern: one row
        // per payment, and the header equals the sum of the rows.
        rows = new ArrayList<>(4);
        BigDecimal prepaidCardTotal = BigDecimal.ZERO;
        for (CashierTicketPayment cashierTicketPayment : prepaidCardPayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(cashierTicketPayment.getAmount());
            cashierListData.setCount(cashierTicketPayment.getCount());
            rows.add(cashierListData);
            prepaidCardTotal = prepaidCardTotal.add(cashierTicketPayment.getAmount());
        }

        prepaidCardTv.setText(NumberUtil.formatAmount(prepaidCardTotal));
        CashierDataAdapter prepaidCardAdapter = new CashierDataAdapter(prepaidCardTotal, rows);
        prepaidCardLs.setAdapter(prepaidCardAdapter);

        //购买礼包
        rows = new ArrayList<>(4);
        BigDecimal buyGiftPackageTotal = BigDecimal.ZERO;
        for (CashierTicketPayment buyGiftPackagePayment : buyGiftPackagePayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(buyGiftPackagePayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(buyGiftPackagePayment.getAmount());
            cashierListData.setCount(buyGiftPackagePayment.getCount());
            rows.add(cashierListData);
            buyGiftPackageTotal = buyGiftPackageTotal.add(buyGiftPackagePayment.getAmount());
        }
        buyGiftPackageTv.setText(NumberUtil.formatAmount(buyGiftPackageTotal));
        CashierDataAdapter buyGiftPackageAdapter = new CashierDataAdapter(buyGiftPackageTotal, rows);
        buyGiftPackageList.setAdapter(buyGiftPackageAdapter);

        //升级会员
        rows = new ArrayList<>(8);
        BigDecimal customerUpgradeTotal = BigDecimal.ZERO;
        for (CashierTicketPayment customerUpgradePayment : customerUpgradePayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(customerUpgradePayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(customerUpgradePayment.getAmount());
            cashierListData.setCount(customerUpgradePayment.getCount());
            rows.add(cashierListData);
            customerUpgradeTotal = customerUpgradeTotal.add(customerUpgradePayment.getAmount());
        }
        customer_pay_upgrade_tv.setText(NumberUtil.formatAmount(customerUpgradeTotal));
        CashierDataAdapter customerUpgradeAdapter = new CashierDataAdapter(customerUpgradeTotal, rows);
        customer_pay_upgrade_list.setAdapter(customerUpgradeAdapter);

        //购买优惠券
        rows = new ArrayList<>(8);
        BigDecimal couponTotal = BigDecimal.ZERO;
        for (CashierTicketPayment couponPayment : buyCouponPayments) {
            cashierListData = new CashierListData();
            cashierListData.setName(couponPayment.getSdkCustomerPayMethod().getDisplayName());
            cashierListData.setAmount(couponPayment.getAmount());
            cashierListData.setCount(couponPayment.getCount());
            rows.add(cashierListData);
            couponTotal = couponTotal.add(couponPayment.getAmount());
        }
        buy_coupon_tv.setText(NumberUtil.formatAmount(couponTotal));
        CashierDataAdapter couponAdapter = new CashierDataAdapter(couponTotal, rows);
        buy_coupon_list.setAdapter(couponAdapter);

        //附加费
        if (cashierData.getSurchargeAmount() != null && cashierData.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
            surcharge_amount_ll.setVisibility(View.VISIBLE);
            surcharge_amount_dv.setVisibility(View.VISIBLE);
            surcharge_amount_tv.setText(NumberUtil.formatAmount(cashierData.getSurchargeAmount()));
        }

        BigDecimal storeIncomeExpenseTotal = BigDecimal.ZERO;
        rows = new ArrayList<>(4);
        // Null arguments fetch every income/expense record; each record adds to the total before
        // its row is built.
        List<CashIncomeExpenseRecord> expenseRecords = CashFlowDao.instance().query(null, null);
        if (ListUtils.isNotEmpty(expenseRecords)) {
            for (CashIncomeExpenseRecord expenseRecord : expenseRecords) {
                storeIncomeExpenseTotal = storeIncomeExpenseTotal.add(expenseRecord.getAmount());
                cashierListData = new CashierListData();
                // Each row is named after the shift payment with the record's pay method code; a
                // code with no matching payment gives an empty name but still counts toward the
                // total.
                CashierTicketPayment payment = findPaymentByCode(expenseRecord.getPayMethodCode());
                if (payment != null) {
                    cashierListData.setName(payment.getSdkCustomerPayMethod().getDisplayName());
                } else {
                    cashierListData.setName("");
                }
                cashierListData.setAmount(expenseRecord.getAmount());
                rows.add(cashierListData);
            }

        }
        storeIncomeExpenseTv.setText(NumberUtil.formatAmount(storeIncomeExpenseTotal));
        CashierDataAdapter storeIncomeExpenseAdapter = new CashierDataAdapter(storeIncomeExpenseTotal, rows);
        storeIncomeExpenseList.setAdapter(storeIncomeExpenseAdapter);
    }

    /**
     * The caller has to set uploading to true first, as onClick does, or the worker loop exits at
     * once and no handover follows; the loading dialog is hidden later by one of the retry
     * methods.
     */
    private void startUploadTickets() {
        showLoading(getString(R.string.ticket_uploading));
        new Thread(this::uploadPendingTickets).start();
    }

    /**
     * Binds one section's rows; amount is that section's total and serves as the denominator for
     * every bar drawn by this adapter.
     */
    class CashierDataAdapter extends BaseAdapter {
        private List<CashierListData> items;
        private BigDecimal amount;

        CashierDataAdapter(BigDecimal amount, List<CashierListData> items) {
            this.amount = amount;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so the views are looked up once
            // per inflated row.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_cashier_data, null);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            // A holder starts with position -1, so a new row is always bound; a recycled row
            // already bound to this position is returned as it is.
            if (viewHolder.position != position) {
                viewHolder.bindItem(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView dataTv;
            TextView countTv;
            ProgressBar percentPb;
            View itemView;
            int position = -1;

            ViewHolder(View convertView) {
                itemView = convertView;
                nameTv = convertView.findViewById(R.id.name_tv);
                dataTv = convertView.findViewById(R.id.data_tv);
                percentPb = convertView.findViewById(R.id.percent_pb);
                countTv = convertView.findViewById(R.id.count_tv);
            }

            /**
             * Draws one row: name, formatted amount, a bar for its share of the section total, an
             * optional count and a state that reflects the sign of the amount.
             */
            private void bindItem(int position) {
                CashierListData cashierListData = items.get(position);
                BigDecimal itemAmount = cashierListData.getAmount();

                nameTv.setText(cashierListData.getName());
                dataTv.setText(NumberUtil.formatAmount(itemAmount));

                // A zero total clears both bars, which also avoids BigDecimal division by zero
                // throwing ArithmeticException.
                if (amount.compareTo(BigDecimal.ZERO) != 0) {
                    // Rounded to a whole percent, half up; if HUNDRED is 100, an item of 33 in a
                    // total of 200 gives 3300/200 = 16.5, shown as 17.
                    BigDecimal percent = itemAmount.multiply(NumberUtil.HUNDRED).divide(amount, 0, RoundingMode.HALF_UP);
                    // Negative amounts draw on the secondary bar with the sign removed; for
                    // example, -20 of 200 gives -10, so secondary progress is 10 and primary is 0.
                    if (itemAmount.signum() == -1) {
                        percentPb.setSecondaryProgress(percent.abs().intValue());
                        percentPb.setProgress(0);
                    } else {
                        percentPb.setProgress(percent.intValue());
                        percentPb.setSecondaryProgress(0);
                    }
                } else {
                    percentPb.setProgress(0);
                    percentPb.setSecondaryProgress(0);
                }

                // Counts of zero or less leave the count column blank.
                if (cashierListData.getCount() > 0) {
                    countTv.setText(cashierListData.getCount() + "");
                    AppLog.log("chl", "count >>>>>>>>> " + cashierListData.getCount());
                } else {
                    countTv.setText("");
                }

                // A negative amount activates the row, a positive one only enables it, and a zero
                // amount disables it, so the layout can style the three cases differently.
                if (itemAmount.compareTo(BigDecimal.ZERO) < 0) {
                    itemView.setActivated(true);
                    itemView.setEnabled(true);
                } else if (itemAmount.compareTo(BigDecimal.ZERO) > 0) {
                    itemView.setActivated(false);
                    itemView.setEnabled(true);
                } else {
                    itemView.setEnabled(false);
                }

                this.position = position;
            }
        }
    }

    /**
     * Both screens use request code 10060, so onActivityResult handles their results the same way.
     */
    public void openDailyStatement() {
        if (hasDailyStatementTemplate()) {
            Intent intent = new Intent(HandoverActivity.this, NewDailyStatementActivity.class);
            startActivityForResult(intent, 10060);
        } else {
            startActivityForResult(new Intent(this, DailyStatementActivity.class), 10060);
        }
    }

    /**
     * Maps the printer line width to a template size index, 32 to 0, 64 to 2 and any other width
     * to 1, then looks for a template of type 13 with that index; for example, width 48 needs type
     * 13 with size 1.
     */
    public boolean hasDailyStatementTemplate() {
        int templateSize;
        int printSize = PrinterSetting.getLineWidth();
        if (printSize == 32) {
            templateSize = 0;
        } else if (printSize == 64) {
            templateSize = 2;
        } else {
            templateSize = 1;
        }

        if (ListUtils.isNotEmpty(AppConfig.printTemplates)) {
            for (SyncClientPrintTemplate clientPrintTemplate : AppConfig.printTemplates) {
                int templateType = clientPrintTemplate.getTemplateType();
                if (templateType == 13 && clientPrintTemplate.getTemplateSize() == templateSize) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the statement screen, result code 1 triggers the back button, which cancels and
        // closes this activity; any other result does nothing.
        if (requestCode == 10060) {
            if (resultCode != RESULT_OK) {
                if (resultCode == 1) {
                    backTv.performClick();
                    return;
                }
            }
        } else if (requestCode == HistoryOrderActivityNew.Companion.getRequestCode()) {
            // Returning from order history rebuilds every section from fresh data.
            refreshCashierData();
        } else if (requestCode == 16841) {
            // data may be null, in which case a failure shows a null toast message.
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            if (resultCode == RESULT_OK) {
                showToast(R.string.settle_sucess);
            } else {
                showToast(payResultData == null ? null : payResultData.getErrorMessage());
            }
            // The handover is completed whether the settlement succeeded or not.
            finishHandover();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing while the upload runs and otherwise closes
        // with RESULT_CANCELED.
        if (!uploading) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @OnClick({R.id.back_tv, R.id.action_1_tv, R.id.product_list_tv, R.id.handover_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_1_tv:
                // Without this permission, an authorization dialog must select a cashier before
                // the statement opens; cancelling it opens nothing.
                if (!AppState.hasAuth(1356752338915953766L)) {
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1356752338915953766L);
                    dialogFragment.setCashierSelectCallback(new AuthDialogFragment.CashierSelectCallback() {
                        @Override
                        public void onSelected(SdkCashier cashier) {
                            openDailyStatement();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialogFragment.showDialog(this);
                } else {
                    openDailyStatement();
                }
                break;
            case R.id.handover_btn:
                // Ignores fast repeat taps, the inherited isBusy flag and any handover request
                // still in flight.
                if (ClickUtil.isFastClick() || isBusy || loadingDialog != null) {
                    return;
                }

                // Invoices that have not been uploaded block the handover outright, and the only
                // way out is to acknowledge the dialog.
                if (ConfigStore.isInvoiceEnabled() && TableInvoice.getInstance().countNotUploaded() > 0) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstanceByRes(R.string.invoice_not_uploaded_hint);
                    dialogFragment.setSingleButton(true);
                    dialogFragment.setPositiveText(getString(R.string.ok));
                    dialogFragment.showDialog(this);
                    return;
                }

                if (ConfigStore.isTicketUploadEnabled()) {
                    // 如果有未上传的小票，先上传
                    if (ticketDb.countBySentState(1) > 0
                            || ticketDb.countBySentState(6) > 0
                            || ticketDb.countReversedNotSent() > 0) {
                        // The flag is set before the worker starts, because uploadPendingTickets
                        // loops only while it is true; the handover then starts from that thread's
                        // retry callbacks instead of here.
                        uploading = true;
                        startUploadTickets();
                        return;
                    }
                }
                startHandover();
                break;
            case R.id.back_tv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.product_list_tv:
                startActivity(new Intent(this, HistoryProductActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited isInit flag is set, the layout, view binding, bus registration and
        // data load are all skipped.
        if (isInit) {
            return;
        }

        setContentView(R.layout.activity_handover);
        ButterKnife.bind(this);
        // Registering before refreshCashierData ensures that no handover event posted later is
        // missed.
        BusProvider.getInstance().register(this);

        setupBaseViews();

        refreshCashierData();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the upload loop after its current pass, so the worker does not
        // keep going after the activity is gone.
        uploading = false;
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int callBackCode = event.getCallBackCode();
        // Callback codes 1 and 4 move the handover forward; code 2 is checked separately, so a
        // single event is handled by only one of the two branches.
        if (callBackCode == 1 || callBackCode == 4) {
            // These channels settle before the handover completes; every other channel finishes at
            // once.
            if (AppConfig.channel.equals("landiERP")
                    || AppConfig.channel.equals("lakala")
                    || AppConfig.channel.equals("chinaums")
                    || AppConfig.channel.equals("chinaumsSunmiDx")
                    || AppConfig.channel.equals("landiPosLink")) {
                if (AppConfig.channel.equals("chinaums")
                        || AppConfig.channel.equals("chinaumsSunmiDx")) {
                    // For the two chinaums channels, settlement runs only when an enabled OEM pay
                    // method with code -1272 or -2007 exists; otherwise the handover completes
                    // directly.
                    List payMethods = TablePayMethod.getInstance().query("isOem=? AND enable=? AND code IN (?,?)", new String[]{"1", "1", "-1272", "-2007"});
                    if (payMethods.size() > 0) {
                        settle.SettleHelper.startSettle(this);
                    } else {
                        finishHandover();
                    }
                } else {
                    settle.SettleHelper.startSettle(this);
                }
            } else {
                finishHandover();
            }
        }
        if (callBackCode == 2) {
            // Only the reference is cleared here, which re-enables the handover button; the dialog
            // itself is not dismissed in this method.
            loadingDialog = null;
        }
    }

    /**
     * Stores the checkbox value so that the next refreshCashierData restores it when printing is
     * optional.
     */
    private static void saveCheckBoxState(CompoundButton compoundButton, boolean isChecked) {
        //在设置类中保存当前的check_box状态
        ConfigStore.setHandoverPrint(isChecked);
    }

}
