package ram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cashier.CashierState;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkRestaurantArea;
import config.ConfigStore;

/**
 * What the running app holds in memory (callers also call it RamStatic, state.AppState,
 * app.AppState). Sign-in is not part of this build: the account and cashier come from the saved
 * settings.
 */
public class AppState {
    public static ValririoAccount loginAccount = new ValririoAccount();
    public static CashierData cashierData = new CashierData();
    /** Held receipts (type 0), the sameIds held at each table, and the receipts of each sameId. */
    public static List<HangReceipt> hangReceipts = new LinkedList<>();
    public static Map<Long, List<Long>> tableSameIds = new LinkedHashMap<>();
    public static Map<Long, List<HangReceipt>> sameIdReceipts = new LinkedHashMap<>();
    public static List<SdkRestaurantArea> restaurantAreas = new ArrayList<>();
    /** The cashier's current sale and cart. */
    public static CashierState cashierState = new CashierState();

    /** Loads the signed-in account and cashier from the saved settings. */
    public static void loadSavedLogin() {
        ValririoAccount account = ConfigStore.getAccount();
        loginAccount = account == null ? new ValririoAccount() : account;
        cashierData.setLoginCashier(ConfigStore.getCashier());
    }
}
