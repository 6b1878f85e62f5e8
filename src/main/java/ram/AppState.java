/*
 * Holds the running app's shared state as statics, plus a single instance for the per-shift data
 * and the category loader. reloadAll fills it from the saved settings and the local tables, in
 * this order: the sign-in (which currentUser copies its user id from), then the categories, then
 * the coupons on sale. The pay methods live in one shared list that refreshPayMethods rebuilds in
 * place, and loadPayMethods filters it for a payment. saveGratuity adds up tips by payment method
 * and is synchronized on the instance. The helper at the end formats product tags for receipts.
 */
package ram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cashier.CashierState;
import app.db.CouponSyncManager;
import app.sync.promotion.PromotionSyncScheduler;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkCustomerPointExchangeProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import config.ConfigStore;
import db.TablePayMethod;
import cn.valririo.www.mo.MessageData;
import display.device.DisplayDevice;
import log.SyncWorker;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import selling.CartState;
import selling.SellingManager;

import java.util.HashMap;

import app.db.TableCategory;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import java.math.BigDecimal;

/**
 * What the running app holds in memory. Sign-in is not part of this build: the account and
 * cashier come from the saved settings.
 */
public class AppState {
    /**
     * Both start as empty objects, so readers find them non-null before loadSavedLogin runs.
     */
    public static ValririoAccount loginAccount = new ValririoAccount();
    public static CashierData cashierData = new CashierData();
    // Promotion data read from the local tables, reloaded when a sync rewrites them.
    public static List<SdkPromotionComboGroup> promotionCombos = new ArrayList<>();
    /**
     * Null until promotion data has been loaded.
     */
    public static CustomerPointRule customerPointRule;
    public static List<SdkCustomerPointExchangeProduct> pointExchangeProducts = new ArrayList<>();
    public static List<PassProduct> passProducts = new ArrayList<>();
    public static List<SdkPromotionCoupon> promotionCoupons = new ArrayList<>();
    /** The coupons on sale (the enabled ones). */
    public static List<SdkPromotionCoupon> saleCoupons = new ArrayList<>();
    /**
     * Its coupon flag is worked out from saleCoupons only when updatePayments is called, so call
     * it after refreshCoupons.
     */
    public static PaymentManager paymentManager = new PaymentManager();
    /** Makes a sale in sellingData. */
    public static SellingManager sellingMrg = new SellingManager();

    public static void refreshCoupons() {
        // The list is replaced rather than filled in place, so a reference taken earlier keeps the
        // old coupons.
        saleCoupons = CouponSyncManager.getInstance().getEnabledCoupons();
    }

    /** Held receipts (type 0), the sameIds held at each table, and the receipts of each sameId. */
    public static List<HangReceipt> hangReceipts = new LinkedList<>();
    /**
     * Insertion-ordered maps, so tables and sameIds are walked in the order they were added.
     */
    public static Map<Long, List<Long>> tableSameIds = new LinkedHashMap<>();
    public static Map<Long, List<HangReceipt>> sameIdReceipts = new LinkedHashMap<>();
    public static List<SdkRestaurantArea> restaurantAreas = new ArrayList<>();
    /** The cashier's current sale and cart. */
    public static CashierState cashierState = new CashierState();
    /** The message center's badge counts. */
    public static MessageData messageData = new MessageData();
    /** The customer display, when one is attached. */
    public static DisplayDevice displayDevice;

    /**
     * The single instance that holds mode and gratuityPayments and runs loadSdkCategories and
     * saveGratuity.
     */
    public static final AppState instance = new AppState();

    /** The stock document being made. */
    public static CartState sellingData = new CartState();
    /** The store's options, when known. */
    public static SyncUserOption userOption;


    /** Top-level product categories, in table order; loaded by loadSdkCategories. */
    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    /** The subcategory options of each category uid that has subcategories. */
    public static Map<Long, List<SdkCategoryOption>> subcategoryMap = new HashMap<>();

    /** The selling mode; 1, 2 and 6 cap product lists and filter them by the default unit. */
    public int mode;

    /** The tips added to paid tickets during this shift, one entry per payment method. */
    public final List<SdkTicketPayment> gratuityPayments = new ArrayList<>();

    /**
     * Records a tip added to a paid ticket into the shift: isFirst marks a payment row newly made
     * for it (a new entry); otherwise its amount joins the entry of the same payment method.
     */
    public synchronized void saveGratuity(BigDecimal gratuity, boolean isFirst,
                                          List<SdkTicketPayment> payments) {
        // Each payment row is handled on its own, so a ticket paid in two methods adds to two
        // entries.
        for (SdkTicketPayment payment : payments) {
            SdkTicketPayment entry = null;
            for (SdkTicketPayment held : gratuityPayments) {
                // When isFirst is true no match is ever found, so every row gets a new entry.
                // Otherwise the loop does not stop at a match, so the last held entry with an
                // equal pay method is used.
                if (!isFirst && Objects.equals(held.getPayMethod(), payment.getPayMethod())) {
                    entry = held;
                }
            }
            if (entry == null) {
                entry = new SdkTicketPayment();
                entry.setPayMethodCode(payment.getPayMethodCode());
                entry.setPayMethod(payment.getPayMethod());
                entry.setAmount(BigDecimal.ZERO);
                gratuityPayments.add(entry);
            }
            // For example, a held cash entry of 5 plus a cash row of 2 becomes 7 when isFirst is
            // false; when isFirst is true, a new entry of 2 sits beside the 5.
            entry.setAmount(entry.getAmount().add(payment.getAmount()));
        }
    }

    /** Loads the signed-in account and cashier from the saved settings. */
    public static void loadSavedLogin() {
        ValririoAccount account = ConfigStore.getAccount();
        // A missing saved account becomes an empty one, so loginAccount is never null.
        loginAccount = account == null ? new ValririoAccount() : account;
        cashierData.setLoginCashier(ConfigStore.getCashier());
        cashierData.setLoginDatetime(ConfigStore.getShiftStart());
        // Must run after loginAccount is set, so currentUser takes the id of the account just
        // loaded.
        currentUser.setUserId(loginAccount.getUserId());
    }

    /**
     * Reads the enabled categories: those under no parent into categoryOptions, the others into
     * subcategoryMap under their enabled parent, each option knowing the option of its parent.
     */
    public void loadSdkCategories() {
        List<SdkCategoryOption> roots = new ArrayList<>();
        Map<Long, List<SdkCategoryOption>> children = new HashMap<>();
        Map<Long, SdkCategoryOption> byUid = new HashMap<>();
        // Only enabled rows are read, so a disabled category and its subtree are left out.
        List<SdkCategory> categories = TableCategory.getInstance().query("enable=?", new String[]{"1"});
        for (SdkCategory category : categories) {
            // All options are made first, so in the second pass a parent is found even when it
            // comes after its child in the rows.
            byUid.put(category.getUid(), TableCategory.createSdkCategoryOption(category));
        }
        for (SdkCategory category : categories) {
            SdkCategoryOption option = byUid.get(category.getUid());
            SdkCategoryOption parent = byUid.get(category.getParentUid());
            // A parent uid of 0 marks a top-level category.
            if (category.getParentUid() == 0) {
                roots.add(option);
            } else if (parent != null) {
                option.setParentCategoryOption(parent);
                children.computeIfAbsent(category.getParentUid(), uid -> new ArrayList<>()).add(option);
            }
        }
        // Built in local collections and swapped in at the end, so readers keep the previous lists
        // until loading has finished.
        categoryOptions = roots;
        subcategoryMap = children;
    }

    /** The store signed in (name, address, phone), or null. */
    public static SdkUser sdkUser;
    /**
     * The same list object as SdkCustomerPayMethod.payMethods, so refreshPayMethods changes it in
     * place for both.
     */
    public static List<SdkCustomerPayMethod> payMethods = SdkCustomerPayMethod.payMethods;
    public static List<SdkGuider> guiders = new ArrayList<>();
    /** Tables picked for the order being taken. */
    public static List<SdkRestaurantTable> selectedTables = new ArrayList<>();
    public static MarketInfo marketInfo = new MarketInfo();
    public static StoreSetting storeSetting = new StoreSetting();

    /** Whether the signed-in cashier holds the authority (or feature) of that id. */
    public static boolean hasAuth(long authorityId) {
        // False when no cashier is signed in.
        return cashierData.getLoginCashier() != null && cashierData.getLoginCashier().hasAuth(authorityId);
    }

    /** Pay-method codes paid by face. */
    public static List<Integer> facePayCodes = new ArrayList<>();
    /** The pay-method codes each pay setting (e.g. PayConstants.facePayKey) is on for. */
    public static Map<String, List<Integer>> payMethodSettings = new HashMap<>();

    public static boolean isPayMethodEnabled(String key, SdkCustomerPayMethod payMethod) {
        List<Integer> codes = payMethodSettings.get(key);
        // False when the setting key is absent, the method is null, or the method's code is not
        // listed.
        return codes != null && payMethod != null && codes.contains(payMethod.getCode());
    }

    /**
     * Fills out with the enabled pay methods a payment of amount may use in that scene (2: a
     * customer recharge, which cannot be paid from the customer's balance, -1): all, or only those
     * whose codes allowedCodes lists (comma-separated; empty: none).
     */
    public static void loadPayMethods(BigDecimal amount, List<SdkCustomerPayMethod> out, String allowedCodes, int scene) {
        // The shared list is rebuilt first, so the filtering below sees the pay methods as
        // currently stored.
        refreshPayMethods();
        // Spaces are removed before splitting, so " 1, 3" gives ["1","3"]. null means no filter.
        // An empty string gives [""], which matches no code, so nothing is added.
        List<String> allowed = allowedCodes == null ? null : Arrays.asList(allowedCodes.replace(" ", "").split(","));
        for (SdkCustomerPayMethod method : payMethods) {
            Integer code = method.getCode();
            // Skips methods whose enable flag is not 1 and methods with no code; in scene 2 it
            // also skips code -1. The null check comes first, so unboxing code is safe here.
            if (method.getEnable() != 1 || code == null || (scene == 2 && code == -1)) {
                continue;
            }
            // Matching methods are appended to out, which is not cleared first.
            if (allowed == null || allowed.contains(String.valueOf(code))) {
                out.add(method);
            }
        }
    }

    /** The known pay methods again: cash, then the store's pay methods as stored (table payMethod). */
    public static void refreshPayMethods() {
        // Keeps only the first entry and drops the rest; this needs at least one entry, since
        // subList(1, 0) throws on an empty list.
        payMethods.subList(1, payMethods.size()).clear();
        // Rows with code 1 are left out of what is appended from the table.
        payMethods.addAll(TablePayMethod.getInstance().query("code<>?", new String[]{"1"}));
    }

    /**
     * The method a group pay merges into, from the back end's merge setting; none is set up for
     * this till, so the listener is told so.
     */
    public static void fetchMergeSetting(String authCode, SdkCustomerPayMethod.PayMethodMergeSettingListener listener) {
        // Every call ends in error; the listener is never given a merge setting.
        listener.error("未设置合并支付");
    }

    /** The shown name of the pay method with that code, or "" when none has it. */
    public static String getPayMethodName(Integer code) {
        for (SdkCustomerPayMethod payMethod : payMethods) {
            // A null code matches nothing, and the first method with an equal code wins.
            if (payMethod.getCode() != null && payMethod.getCode().equals(code)) {
                return payMethod.getDisplayName();
            }
        }
        return "";
    }

    /** The kind of market the store is (9: sells by product units). */
    public static class MarketInfo {
        public int marketType;
    }

    /** Store settings from the back end. */
    public static class StoreSetting {
        /** Tax rate in percent, or null. */
        public BigDecimal taxFeeRate;
        /** 1: customer recharges are booked to the headquarters' account. */
        public Integer customerRechargeToHeadquarter = 0;

        public Integer getCustomerRechargeToHeadquarter() {
            return customerRechargeToHeadquarter;
        }
    }

    /** The saved settings as last applied (ConfigStore.getSavedConfig). */
    public static Map<String, ?> savedConfig;
    /** The USB devices set up as printers (receipt printers: type 2). */
    public static List<SdkUsbInfo> usbInfos = new ArrayList<>();
    /** The worker keeping the local data in step with the back end. */
    public static SyncWorker syncWorker = PromotionSyncScheduler.getInstance();
    /** The store signed in, as the back end's user. */
    public static SyncUser currentUser = new SyncUser();
    /** The products the cashier's sell screen shows. */
    public static final List<Product> cachedProducts = new ArrayList<>();
    /** Products read once and kept in memory, by uid (cleared with the account). */
    public static final Map<Long, SdkProduct> cachedItems = new HashMap<>();
    /** When the cashier signed in. */
    public static final LoginRecord loginRecord = new LoginRecord();
    /** Who sells the service to this account (an agent, or the maker); null when unknown. */
    public static BelongerInfo belongerInfo;

    /** Reads again what the app holds from the saved settings and the database. */
    public static void reloadAll() {
        // The order matters: currentUser's id comes from loginAccount, which loadSavedLogin sets.
        // paymentManager is not updated here.
        loadSavedLogin();
        instance.loadSdkCategories();
        refreshCoupons();
    }

    public static class LoginRecord {
        /**
         * Starts as "", so the getter gives "" until some code sets a time.
         */
        private String loginDatetime = "";

        public String getLoginDatetime() {
            return loginDatetime;
        }

        public void setLoginDatetime(String loginDatetime) {
            this.loginDatetime = loginDatetime;
        }
    }

    /**
     * Has getters but no setters, so its fields are only read from outside.
     */
    public static class BelongerInfo {
        private boolean agentUser;
        private String agentName;
        private String agentTel;
        private String url;

        public boolean isAgentUser() {
            return agentUser;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getAgentTel() {
            return agentTel;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The tags' names joined by commas, "大杯,少冰"; with prices, a tag's price change follows it, "加珍珠(+2)". */
    public static StringBuilder buildAttributeText(List<SdkProductAttribute> attributes, boolean withPrice) {
        StringBuilder text = new StringBuilder();
        // A null list gives an empty builder.
        if (attributes != null) {
            for (SdkProductAttribute attribute : attributes) {
                // A comma goes only between names, never before the first.
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(attribute.getAttributeName());
                BigDecimal price = NumberUtil.parseDecimal(attribute.getAttributeValue());
                // A tag whose price parses to zero shows no bracket. For example, a tag "大杯" with
                // value 0 and a tag "加珍珠" with value 2 give "大杯,加珍珠(+2)".
                if (withPrice && price.signum() != 0) {
                    // "+" is added only for a positive price; a negative price shows as formatted
                    // by NumberUtil.formatDecimal, with no "+".
                    text.append("(").append(price.signum() > 0 ? "+" : "").append(NumberUtil.formatDecimal(price)).append(")");
                }
            }
        }
        return text;
    }
}
