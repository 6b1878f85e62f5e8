package ram;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import config.ConfigStore;

/**
 * What the running app holds in memory (callers also call it RamStatic, state.AppState,
 * app.AppState). Sign-in is not part of this build: the account and cashier come from the saved
 * settings.
 */
public class AppState {
    public static ValririoAccount loginAccount = new ValririoAccount();
    public static CashierData cashierData = new CashierData();

    /** Loads the signed-in account and cashier from the saved settings. */
    public static void loadSavedLogin() {
        ValririoAccount account = ConfigStore.getAccount();
        loginAccount = account == null ? new ValririoAccount() : account;
        cashierData.setLoginCashier(ConfigStore.getCashier());
    }
}
