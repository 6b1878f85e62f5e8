/*
 * Owns the app's single database handle: open() creates the file, hands the handle to each DAO
 * while creating its table, then loads the synced settings into memory. Sync runs in two halves
 * that share the static syncCache: pullFromServer, on a worker thread, pages every synced entity
 * from the back end into the cache, and finishSync then writes the whole cache in one transaction
 * and reloads the settings. pushToServer uploads waiting tickets on its own, and
 * clearTables/resetDatabase wipe the data or the file. syncCache and pullWritten are guarded by
 * locking on syncCache.
 */
package app.db;

import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiConfig;
import api.SyncDataRequest;
import cn.leapad.valririo.sync.SyncDSL;
import cn.leapad.valririo.sync.SyncDefinition;
import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.leapad.valririo.sync.SyncService;
import cn.leapad.valririo.sync.configuration.SyncConfigurationContainer;
import cn.leapad.valririo.sync.entity.Entity;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.query.Field;
import cn.leapad.valririo.sync.query.SelectResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import config.ConfigStore;
import logging.AppLog;
import ram.AppConfig;
import ram.AppState;
import dao.AcceptanceNoticeDao;
import dao.FlowSyncDao;
import dao.MessageStatusDao;
import dao.OrderDao;
import dao.PriceScheduleDao;
import dao.SelfServiceOrderDao;
import dao.ServiceExpireDao;
import dao.WebOrderDao;
import db.CashFlowDao;
import db.ChargeRuleDao;
import db.ChargeRuleGiftDao;
import db.PromotionRuleDao;
import db.ShoppingCardDao;
import db.TableInvoice;
import db.TablePayMethod;
import db.TablePayMethodCode;
import storage.PaymentDao;
import table.TableStatusDao;
import table.TicketGratuityRuleItemTable;
import upload.TicketUploader;

/**
 * Opens the app's one SQLite database and creates every DAO's table in it.
 */
public class DatabaseHelper {
    /**
     * File name under the context's database directory; resetDatabase deletes the file by this
     * name.
     */
    public static final String DATABASE_NAME = "valririo_pos.db";
    /** Entity names whose tables a sync has rewritten. */
    public static final List<String> entityUpdates = new ArrayList<>();

    /** Rows pulled by pullFromServer, by entity name, waiting for finishSync to write them. */
    public static final Map<String, List<SelectResult>> syncCache = new LinkedHashMap<>();
    /**
     * Rows asked for per call; a page with fewer rows ends that entity's pull.
     */
    private static final int SYNC_PAGE_SIZE = 2000;

    /**
     * The handle every DAO shares; createTables copies it into each listed DAO.
     */
    private static SQLiteDatabase database;
    /**
     * Kept so resetDatabase can reopen the file without being handed a context.
     */
    private static Context appContext;
    /**
     * volatile because the sync worker and callers of setSyncing write it from different threads.
     */
    private static volatile boolean syncing;
    /** Whether the last pull's rows were written (finishSync); false until then. */
    private static boolean pullWritten;

    /** Opens the database file of this context (closing one opened before) and creates the tables. */
    public static synchronized void open(Context context) {
        // Closing an earlier handle first means the process never holds two open connections to
        // the file.
        if (database != null && database.isOpen()) {
            database.close();
        }
        appContext = context.getApplicationContext();
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null);
        // Tables must exist before loadSyncedSettings reads them; on a new file those reads find
        // no rows, so the in-memory settings are emptied.
        createTables();
        loadSyncedSettings();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opens lazily on first use with the application instance; open() takes the same class
            // lock, which this thread already holds, so no second thread can open at the same
            // time.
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
                ProductStockOccupationDetailDao.INSTANCE,
                PromotionCouponDao.getInstance(), CustomerPassProductDao.getInstance(), CustomerPointRuleDao.instance(),
                CustomerPointExchangeDao.instance(), DiningCarKitchenItemTable.INSTANCE, CustomerManager.getInstance(),
                RestaurantTableDao.getInstance(), HangItemDao.getInstance(), HangReceiptDao.getInstance(),
                DiscardReasonDao.getInstance(), ProducerDao.getInstance(), SyncUserTicketTagDao.getInstance(), ProductImageHelper.getInstance(),
                ServiceExpireDao.instance(), WebOrderDao.instance(), OrderDao.getInstance(), SelfServiceOrderDao.instance(), FlowSyncDao.instance(),
                PriceScheduleDao.instance(), AcceptanceNoticeDao.instance(), MessageStatusDao.instance(),
                CaseItemDao.getInstance(), CaseRequestDao.getInstance(),
                TicketDao.getInstance(), PaymentDao.getInstance(), TableStatusDao.getInstance(), TicketGratuityRuleItemTable.instance,
                CashFlowDao.instance(), TablePayMethodCode.getInstance(), TablePayMethod.getInstance(),
                TableInvoice.getInstance(),
        };
        // Each listed DAO gets the current handle before its table is made, so after a reopen none
        // of them keeps the closed one.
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
        PromotionRuleDao.getInstance().createTable();
        ProductTagDao.instance().createTable();
        ProductTagMappingDao.instance().createTable();
        ChargeRuleDao.getInstance().createTable();
        ChargeRuleGiftDao.getInstance().createTable();
        ShoppingCardDao.getInstance().createTable();
        // The synced settings kept in memory (AppConfig.printTemplates, AppState.userOption,
        // AppState.restaurantAreas with the restaurantTable rows of each).
        database.execSQL("CREATE TABLE IF NOT EXISTS clientPrintTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "name TEXT,templateType INT(4),templateSize INT(4),handoverData TEXT,content TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        // UNIQUE(userId) keeps one options row per userId; caseProduct defaults to 0, so case
        // products stay off until a sync writes 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS userOption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,stockBelowZero INT(2) DEFAULT 0,caseProduct INT(2) DEFAULT 0,UNIQUE(userId));");
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantArea (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "name TEXT,seatingFeeName TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
    }

    /** Reads the synced print templates, the store's options and its areas with their tables into memory, where the app looks them up. */
    private static void loadSyncedSettings() {
        // Print templates are refilled in place, so code holding AppConfig.printTemplates sees the
        // new set; the areas list below is replaced instead.
        List<SyncClientPrintTemplate> templates = queryEntities("clientPrintTemplate", SyncClientPrintTemplate.class);
        AppConfig.printTemplates.clear();
        AppConfig.printTemplates.addAll(templates);
        List<SyncUserOption> options = queryEntities("userOption", SyncUserOption.class);
        // Only the first options row is used; with none, userOption becomes null and case products
        // are off.
        AppState.userOption = options.isEmpty() ? null : options.get(0);
        AppConfig.caseProductEnabled = AppState.userOption != null && AppState.userOption.getCaseProduct() == 1;
        List<SdkRestaurantArea> areas = queryEntities("restaurantArea", SdkRestaurantArea.class);
        for (SdkRestaurantArea area : areas) {
            // Each area gets the restaurantTable rows whose restaurantAreaUid equals its uid, e.g.
            // area 7 gets the tables stored with 7.
            area.setSdkRestaurantTables(RestaurantTableDao.getInstance().queryTables("restaurantAreaUid=?", new String[]{String.valueOf(area.getUid())}));
        }
        AppState.restaurantAreas = areas;
    }

    /** The table's rows as entities, each column read into the field of its name. */
    private static <T> List<T> queryEntities(String table, Class<T> entityClass) {
        // Rows become JSON objects and go through Gson, so entity fields are filled by column name
        // and columns with no matching field are ignored.
        List<T> entities = new ArrayList<>();
        Cursor cursor = getDatabase().query(table, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // INTEGER columns go in as numbers and other non-NULL columns as text; NULL
                    // columns are left out, so those fields keep their defaults. E.g. a row with
                    // uid 5 and name NULL gives "uid":5 and no name.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                    } else if (!cursor.isNull(i)) {
                        row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                entities.add(GsonUtil.getGson().fromJson(row, entityClass));
            }
        } finally {
            cursor.close();
        }
        return entities;
    }

    public static long count(String table, String where, String[] args) {
        // COUNT(*) yields one row even when nothing matches, so the answer is then 0; the 0
        // fallback covers a cursor with no row.
        Cursor cursor = getDatabase().query(table, new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean hasTable(String table) {
        // Looks the name up in SQLite's sqlite_master catalogue with type 'table', so a view or
        // index of that name does not count.
        return count("sqlite_master", "type='table' AND name=?", new String[]{table}) > 0;
    }

    /** Empties every table (the account's data goes, the tables stay). */
    public static synchronized void clearTables() {
        List<String> tables = new ArrayList<>();
        // Names are gathered and the cursor closed before any delete, so no cursor stays open
        // while rows change. sqlite_sequence is kept, so AUTOINCREMENT ids continue after the old
        // ones rather than starting again at 1.
        Cursor cursor = getDatabase().query("sqlite_master", new String[]{"name"},
                "type='table' AND name NOT IN ('sqlite_sequence','android_metadata')", null, null, null, null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (String table : tables) {
            // Uses the field directly; getDatabase above has already opened it.
            database.delete(table, null, null);
        }
    }

    /** Deletes the database file and opens a new one with every table created again. */
    public static synchronized void resetDatabase() {
        // Falls back to the application instance when open() has never stored a context.
        Context context = appContext != null ? appContext : ManagerApp.getInstance();
        if (database != null && database.isOpen()) {
            database.close();
        }
        // The file is deleted while no handle is open; clearing the field lets open() start from
        // nothing, and its reload empties the in-memory settings.
        context.deleteDatabase(DATABASE_NAME);
        database = null;
        open(context);
    }

    public static void setSyncing(boolean syncing) {
        DatabaseHelper.syncing = syncing;
    }

    /**
     * The manual and start-up sync, first half: pulls the rows of every synced entity from the back
     * end (pos/v1/sync/sync, pages of 2000) into syncCache, posting a ProgressEvent after each
     * entity with the share done (100 when all are in), or -1 when a call fails. It blocks, so it
     * runs off the main thread; finishSync then writes the rows.
     *
     * @return whether every entity came in
     */
    public static boolean pullFromServer() {
        // The flag is set, the cache emptied and pullWritten reset under the cache lock before any
        // call, so a finishSync running now sees an empty cache and answers false.
        syncing = true;
        synchronized (syncCache) {
            syncCache.clear();
            pullWritten = false;
        }
        // One pass per entity class registered in the sync configuration, in that map's order.
        List<Class<? extends Entity>> entities = new ArrayList<>(
                SyncConfigurationContainer.getInstance().getMappingCollection().getTableEntityClassMapping().values());
        for (int i = 0; i < entities.size(); i++) {
            Class<? extends Entity> entity = entities.get(i);
            List<SelectResult> pages = new ArrayList<>();
            // Offsets step by 2000: 4500 rows take offsets 0, 2000 and 4000, and the last page of
            // 500 ends the loop; exactly 4000 rows take one more call, whose empty page ends it.
            for (int offset = 0; ; offset += SYNC_PAGE_SIZE) {
                SelectResult page = pullPage(AppState.loginAccount, entity, offset);
                if (page == null) {
                    // -1 tells the sync screen the pull failed; entities already pulled stay in
                    // syncCache and the rest are not tried.
                    BusProvider.getInstance().post(new ProgressEvent(-1));
                    return false;
                }
                pages.add(page);
                if (page.getRowResults() == null || page.getRowResults().size() < SYNC_PAGE_SIZE) {
                    break;
                }
            }
            synchronized (syncCache) {
                syncCache.put(entity.getSimpleName(), pages);
            }
            // Integer division: with 3 entities the events read 33, 66 and 100. With no entities
            // nothing is posted and true is returned.
            BusProvider.getInstance().post(new ProgressEvent((i + 1) * 100 / entities.size()));
        }
        return true;
    }

    /** One page of the entity's rows, or null when the call fails. */
    private static SelectResult pullPage(ValririoAccount account, Class<? extends Entity> entity, int offset) {
        // Each call builds a fresh definition selecting every field of the entity, then narrows
        // its one item to the 2000-row window at offset.
        SyncDefinition definition = SyncService.buildSyncDefinition("android_pos_58",
                SyncDSL.select(entity).field(Field.field("*")));
        SyncDefinitionItem item = definition.getSyncDefinitionItems().get(0);
        item.setLimitStart(offset);
        item.setLimitSize(SYNC_PAGE_SIZE);
        Map<String, Object> params = new HashMap<>();
        params.put("account", account.getAccount());
        params.put("syncDefinition", definition);
        RequestFuture<ApiRespondData<SyncData>> future = RequestFuture.newFuture();
        // Sent with the account's access token as a header and no retry, as ApiRequest's
        // constructor sets.
        ManagerApp.getRequestQueue().add(new SyncDataRequest<>(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/sync"),
                params, SyncData.class, future, account.getValririoTocken().getAccessToken()));
        try {
            // Blocks this thread; the 45 s cap exceeds the request's own 15 s timeout, so a silent
            // server normally ends as a Volley timeout error first. Volley hands the reply to the
            // future on the main thread, so calling this there would wait out the full 45 s.
            ApiRespondData<SyncData> reply = future.get(45, TimeUnit.SECONDS);
            // An unsuccessful reply, or one with no result or no item results, counts as a
            // failure; only the first item's result is used, matching the single item sent.
            if (!reply.isSuccess() || reply.getResult() == null
                    || reply.getResult().getSyncDefinitionItemExecuteResults() == null
                    || reply.getResult().getSyncDefinitionItemExecuteResults().isEmpty()) {
                AppLog.info("同步失败 " + entity.getSimpleName() + ": " + reply.getAllErrorMessage());
                return null;
            }
            return reply.getResult().getSyncDefinitionItemExecuteResults().get(0).getResult();
        } catch (Exception e) {
            // Timeouts, interruption and Volley errors, which the future throws as execution
            // failures, all end here and give null.
            AppLog.info("同步失败 " + entity.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * The manual sync's upload: where ticket upload is on, the tickets sold at the cashier that
     * wait for upload (sentState 1 or 6) and the reversals not yet sent go up as the handover sends
     * them (TicketUploader, 20 a call); then the sync screen is told it is done (ProgressEvent
     * 666). It blocks, so it runs off the main thread.
     */
    public static void pushToServer() {
        TicketDao tickets = TicketDao.getInstance();
        if (ConfigStore.isTicketUploadEnabled()) {
            // uploadCount<10 leaves out tickets already tried ten times or more; sentState 1 or 6
            // picks the waiting ones.
            List<TicketDao.StoredTicket> waiting = tickets.queryTickets("uploadCount<10 AND (sentState=? OR sentState=?)", new String[]{"1", "6"}, -1);
            // Batches of 20, as sublists of one list: 45 tickets go as 0–19, 20–39 and 40–44.
            for (int i = 0; i < waiting.size(); i += 20) {
                TicketUploader.uploadTickets(waiting.subList(i, Math.min(i + 20, waiting.size())));
            }
            // The reversal query runs only when the count says one is waiting; it asks for
            // reversed=1 with sentState 8 or 5.
            if (tickets.countReversedNotSent() > 0) {
                TicketUploader.uploadInvalids(tickets.queryInvalids("reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"}));
            }
        }
        // Posted even when upload is off or nothing waited, so the sync screen always learns the
        // push has ended.
        BusProvider.getInstance().post(new ProgressEvent(666));
    }

    /**
     * The sync's second half: in one transaction, empties the tables of each entity pullFromServer
     * brought and inserts its rows; if a row cannot be written nothing changes. The rows are taken
     * out of syncCache, so a second call for the same pull writes nothing and answers as the first.
     * Discard reasons written have the open screens reload them (RefreshEvent 65).
     *
     * @return whether the pull was written (false when it was rolled back)
     */
    public static boolean finishSync() {
        // The whole write holds the cache lock, so a new pull cannot clear or add entities halfway
        // through; its puts wait until this ends.
        synchronized (syncCache) {
            if (syncCache.isEmpty()) {
                // Nothing new to write: true after the last pull was committed, false when none
                // was, when it rolled back, or when a new pull has begun.
                return pullWritten;
            }
            // The rows leave the cache before writing, so after a rollback they are gone and the
            // pull must run again.
            Map<String, List<SelectResult>> pulled = new LinkedHashMap<>(syncCache);
            syncCache.clear();
            pullWritten = false;
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (Map.Entry<String, List<SelectResult>> entity : pulled.entrySet()) {
                    // Every table mapped to the entity is emptied first, so afterwards it holds
                    // exactly the pulled rows.
                    for (SyncConfigurationContainer.TableMapping mapping : SyncConfigurationContainer.getInstance().get(entity.getKey())) {
                        db.delete(mapping.getTableName(), null, null);
                    }
                    for (SelectResult page : entity.getValue()) {
                        if (SyncService.persistSelectResult(entity.getKey(), "insert", page, true) < 0) {
                            // Returning here skips setTransactionSuccessful, so endTransaction in
                            // finally rolls back every delete and insert made so far; pullWritten
                            // stays false.
                            return false;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Runs only after the commit, so the in-memory settings always match what is stored.
            loadSyncedSettings();
            pullWritten = true;
            // Only when discard reasons were in this pull; the event carries type 65 for the
            // screens that reload them.
            if (pulled.containsKey("SyncDiscardReason")) {
                RefreshEvent event = new RefreshEvent();
                event.setType(65);
                BusProvider.getInstance().post(event);
            }
            return true;
        }
    }
}
