package app.db;

import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;

/**
 * Opens the app's one SQLite database and creates every DAO's table in it.
 */
public class DatabaseHelper {
    public static final String DATABASE_NAME = "valririo_pos.db";
    /** Entity names whose tables a sync has rewritten. */
    public static final List<String> entityUpdates = new ArrayList<>();

    private static SQLiteDatabase database;
    private static Context appContext;

    /** Opens the database file of this context (closing one opened before) and creates the tables. */
    public static synchronized void open(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        appContext = context.getApplicationContext();
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null);
        createTables();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            open(ManagerApp.getInstance());
        }
        return database;
    }

    private static void createTables() {
        BaseDao[] daos = {
                ProductDataManager.getInstance(), TableCategory.getInstance(), ProductUnitManager.getInstance(),
                OrcAnalyzeTicketTable.INSTANCE, ProductOrderAllocationTaskDao.INSTANCE, PromotionCashBackDao.getInstance(),
                TicketingDeviceTable.INSTANCE, QueueNumberSettingTable.getInstance(), PromotionComboDataManager.getInstance(),
                PromotionComboShowTable.INSTANCE, TakeoutOrderExtDao.INSTANCE, TakeoutOrderItemDao.INSTANCE, TraceLogTable.INSTANCE,
                ProductSpuImageTable.getInstance(), AutoUpgradeRuleTable.getInstance(), AdjustProductPriceTable.getInstance(),
                SocketOrderTable.getInstance(), SyncPackageTable.INSTANCE, RfidProductBindingTable.INSTANCE, UserBusinessTimeDao.INSTANCE,
                ProductStockOccupationDetailDao.INSTANCE, DiningCarKitchenItemTable.INSTANCE, CustomerManager.getInstance(),
                RestaurantTableDao.getInstance(), HangItemDao.getInstance(), HangReceiptDao.getInstance(),
                DiscardReasonDao.getInstance(), ProducerDao.getInstance(), SyncUserTicketTagDao.getInstance(), ProductImageHelper.getInstance(),
        };
        for (BaseDao dao : daos) {
            dao.db = database;
            dao.createTable();
        }
        // The DAOs that keep their own handle take it again in createTable().
        SubsidyRuleItemDao.getInstance().createTable();
        SettlementRuleDao.getInstance().createTable();
        TableForCashierDao.getInstance().createTable();
        XmsmkWhiteListTable.getInstance().createTable();
        PromotionGradientDiscountTable.getInstance().createTable();
        SceneMarketingRewardRuleTable.getInstance().createTable();
        ProductColorSizeDao.getInstance().createTable();
        FlowRequestItemDao.getInstance().createTable();
        TagWeighLogTable.getInstance().createTable();
        UserTicketTagGroupDao.getInstance().createTable();
    }

    public static long count(String table, String where, String[] args) {
        Cursor cursor = getDatabase().query(table, new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean hasTable(String table) {
        return count("sqlite_master", "type='table' AND name=?", new String[]{table}) > 0;
    }

    /** Empties every table (the account's data goes, the tables stay). */
    public static synchronized void clearTables() {
        List<String> tables = new ArrayList<>();
        Cursor cursor = getDatabase().query("sqlite_master", new String[]{"name"},
                "type='table' AND name NOT IN ('sqlite_sequence','android_metadata')", null, null, null, null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (String table : tables) {
            database.delete(table, null, null);
        }
    }

    /** Deletes the database file and opens a new one with every table created again. */
    public static synchronized void resetDatabase() {
        Context context = appContext != null ? appContext : ManagerApp.getInstance();
        if (database != null && database.isOpen()) {
            database.close();
        }
        context.deleteDatabase(DATABASE_NAME);
        database = null;
        open(context);
    }
}
