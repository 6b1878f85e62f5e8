/*
 * Periodically pulls promotion-related tables from the server and stores them in the local
 * database. A single-thread scheduled executor runs runSync with a 15-second fixed delay. Each run
 * takes the pending sync packages, maps every table name to an entity class, and fetches that
 * table in blocking requests of 2000 rows. Each page is persisted in a transaction, and on the
 * first page the package's old rows are deleted inside it. When a table finishes, the package is
 * marked done, the matching AppState cache is reloaded and a RefreshEvent is posted. Failures
 * raise the package's retry count with a message. The running flag stops paging, and the syncing
 * flag keeps reschedule away from an in-progress run.
 */
package app.sync.promotion;

import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.sync.SyncDSL;
import cn.leapad.valririo.sync.SyncDefinition;
import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.leapad.valririo.sync.SyncService;
import cn.leapad.valririo.sync.configuration.SyncConfigurationContainer;
import cn.leapad.valririo.sync.query.DynamicCondition;
import cn.leapad.valririo.sync.query.Field;
import cn.leapad.valririo.sync.query.MultipleValuesCondition;
import cn.leapad.valririo.sync.query.SelectFieldStep;
import cn.leapad.valririo.sync.query.SelectResult;
import cn.leapad.valririo.sync.sqlbuilder.Dialect;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.sync.SyncPackage;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ram.AppState;

import log.SyncWorker;

import app.db.SyncPackageTable;
import app.db.PromotionCouponDao;
import app.db.PromotionComboDataManager;
import app.db.CustomerPassProductDao;
import app.db.CouponSyncManager;
import app.db.CustomerPointExchangeDao;
import app.db.CustomerPointRuleDao;
import app.db.DatabaseHelper;

import api.ApiConfig;
import api.SyncDataRequest;

import logging.AppLog;

public class PromotionSyncScheduler implements SyncWorker {

    /**
     * Handle to the current periodic task; it stays null until start first runs.
     */
    private ScheduledFuture<?> scheduledTask;
    /**
     * One thread, so runs never overlap. start replaces it once stop has shut it down.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Volatile because start and stop write it from other threads while the worker thread reads it
     * between pages.
     */
    private volatile boolean running = false;
    private volatile boolean syncing = false;
    private static PromotionSyncScheduler instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized PromotionSyncScheduler getInstance() {
        if (instance == null) {
            instance = new PromotionSyncScheduler();
        }
        return instance;
    }

    private Runnable syncTask = () -> runSync();

    private void runSync() {
        AppLog.info("lucky---->>>>促销线程 start");
        // Set for the length of the run so reschedule will not cancel and restart the task
        // mid-sync.
        syncing = true;
        syncPackages();
        syncing = false;
        AppLog.info("lucky---->>>>促销线程 end");
    }

    private void syncPackages() {
        // Groups are keyed by package id, and each value holds that package's table entries.
        Map<Long, List<SyncPackage>> map = SyncPackageTable.INSTANCE.queryPendingByPackage();
        for (List<SyncPackage> packagePack : map.values()) {
            if (ListUtils.isNotEmpty(packagePack)) {
                for (SyncPackage sp : packagePack) {
                    String tableName = sp.getTableName();
                    Class clazz = SyncConfigurationContainer.getInstance().getMappingCollection().getTableEntityClassMapping().get(tableName);
                    // A table with no mapped entity class is marked state 2 with a message and
                    // skipped without any request.
                    if (clazz == null) {
                        SyncPackageTable.INSTANCE.updateStateWithMessage(sp.getUid(), 2, "本地表不存在！！！");
                        continue;
                    }
                    sp.setClazz(clazz);
                    //分批同步数据
                    int offset = 0;
                    // running is checked before each page, so stop ends paging between pages.
                    while (running) {
                        int result = syncPage(AppState.loginAccount, sp, offset);
                        AppLog.info("lucky------>>>> sync status result:" + result);
                        //错误时做错误报错
                        if (result < 0) {
                            // syncPage has already recorded the error, so this package is left as
                            // it is and the loop moves on.
                            break;
                        }
                        //数据表分段未同步完则
                        if (result == 2000) {
                            offset += 2000;
                        } else {
                            //更新数据
                            SyncPackageTable.INSTANCE.updateState(sp.getUid(), 1);
                            //后续处理
                            String entityName = clazz.getSimpleName();
                            AppLog.info("PromotionSyncFun===entityName = " + entityName);
                            //sync table refresh
                            if (entityName.equalsIgnoreCase("SyncPromotionComboGroup") ||
                                    entityName.equalsIgnoreCase("SyncPromotionCombo") ||
                                    entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                                AppState.promotionCombos = PromotionComboDataManager.getInstance().query(null, null);
                                RefreshEvent event = new RefreshEvent();
                                event.setType(12);
                                BusProvider.getInstance().post(event);
                            } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                                List<CustomerPointRule> rules = CustomerPointRuleDao.instance().query(null, null);
                                // Only the first rule is kept, and an empty result leaves the
                                // previous rule in place.
                                if (rules != null && rules.size() > 0) {
                                    AppState.customerPointRule = rules.get(0);
                                }
                            } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                                AppState.pointExchangeProducts = CustomerPointExchangeDao.instance().query(null, null);
                            } else if (entityName.equalsIgnoreCase("SyncPassProduct") ||
                                    entityName.equalsIgnoreCase("SyncCustomerPassProductItem")) {
                                AppState.passProducts = CustomerPassProductDao.getInstance().queryAll();
                                RefreshEvent event = new RefreshEvent();
                                event.setType(51);
                                BusProvider.getInstance().post(event);
                            } else if (entityName.equalsIgnoreCase("SyncPromotionCoupon") ||
                                    entityName.equalsIgnoreCase("SyncPromotionCouponAlliance")) {
                                AppState.promotionCoupons = PromotionCouponDao.getInstance().query(null, null);
                                // The coupon list, coupon manager and payments are all reloaded
                                // before the event is posted, so subscribers read the updated
                                // state.
                                CouponSyncManager.getInstance().reload();
                                AppState.refreshCoupons();
                                AppState.paymentManager.updatePayments();
                                RefreshEvent event = new RefreshEvent();
                                event.setType(18);
                                BusProvider.getInstance().post(event);
                            }
                            // Ends this package's paging loop once its last page is stored.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number of rows stored from this page (0 to 2000), or -1 after recording a
     * failure against the package.
     */
    private int syncPage(ValririoAccount account, SyncPackage sp, int offset) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/sync");
        DynamicCondition condition = new DynamicCondition();
        condition.setMultipleValuesConditions(sp.getCondition());
        SelectFieldStep step = SyncDSL.select(sp.getClazz(), condition)
                .field(Field.field("*"));
        // The select covers every field under the package's conditions. Only the first definition
        // item is given the offset and the page size of 2000.
        SyncDefinition syncDefinition = SyncService.buildSyncDefinition("android_pos_58", step);
        SyncDefinitionItem syncDefinitionItem = syncDefinition.getSyncDefinitionItems().get(0);
        syncDefinitionItem.setLimitStart(offset);
        syncDefinitionItem.setLimitSize(2000);

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account.getAccount());
        params.put("syncDefinition", syncDefinition);

        RequestFuture<ApiRespondData<SyncData>> requestFuture = RequestFuture.newFuture();
        Request<ApiRespondData<SyncData>> request = new SyncDataRequest<>(
                url, params, SyncData.class, requestFuture, account.getValririoTocken().getAccessToken());
        // The timeout is 45000 ms with zero retries, matching the 45-second wait on the future
        // below, so the request is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000 + 15000, 0, 0f));
        ManagerApp.getRequestQueue().add(request);
        int rowCount = 0;
        try {
            // Blocks the executor's worker thread until the response arrives or the wait times
            // out.
            ApiRespondData<SyncData> apiRespondData = requestFuture.get(45, TimeUnit.SECONDS);
            if (apiRespondData.isSuccess()) {
                List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults = apiRespondData.getResult().getSyncDefinitionItemExecuteResults();
                // A null or empty result list means nothing remains, so 0 is returned and the
                // caller marks the table done.
                if (syncDefinitionItemExecuteResults != null && syncDefinitionItemExecuteResults.size() > 0) {
                    //返回成功
                    SQLiteDatabase db = DatabaseHelper.getDatabase();
                    // Deleting the old rows and writing the first page share one transaction. A -1
                    // status or an exception skips setTransactionSuccessful, so endTransaction
                    // rolls back the delete as well. The failure is reported after the rollback, which
                    // would undo it too.
                    String failure = null;
                    try {
                        db.beginTransaction();
                        //offset 大于0，代表不是第一次，不需要删除
                        if (offset == 0) {
                            // 删除表旧数据
                            deleteRows(sp.getTableName(), sp.getCondition());
                        }
                        for (SyncDefinitionItemExecuteResult result : syncDefinitionItemExecuteResults) {
                            SelectResult selectResult = result.getResult();
                            //本地持久化！
                            int status = SyncService.persistSelectResult(sp.getClazz().getSimpleName(), "replace", selectResult, true);
                            //更新结果
                            if (status == -1) {
                                failure = "本地持久化失败";
                                return -1;
                            }
                            // rowCount ends as the size of the last result, which the caller
                            // compares with 2000.
                            rowCount = selectResult.getRowResults().size();
                        }
                        db.setTransactionSuccessful();
                        return rowCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // String.valueOf turns a null message into text, keeping failure non-null
                        // so the finally block still reports it.
                        failure = String.valueOf(e.getMessage());
                        return -1;
                    } finally {
                        db.endTransaction();
                        if (failure != null) {
                            reportError(sp, failure);
                        }
                    }
                } else {
                    //全部达成
                    return 0;
                }
            } else {
                // A response that is not a success is recorded with all of the server's error
                // messages.
                reportError(sp, apiRespondData.getAllErrorMessage());
                return -1;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(sp, e.getMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            reportError(sp, e.getMessage());
        } catch (TimeoutException e) {
            e.printStackTrace();
            reportError(sp, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reportError(sp, e.getMessage());
        }
        return -1;
    }

    /**
     * Builds "DELETE FROM table WHERE col IN (?,..) AND ..." with identifiers quoted and every
     * value bound as an argument rather than joined into the SQL text.
     */
    private static void deleteRows(String tableName, List<MultipleValuesCondition> multipleValuesConditions) {
        Dialect dialect = SyncConfigurationContainer.getInstance().getDialect();
        //delete 表名
        String preSql = "Delete FROM ";
        preSql += quoteIdentifier(dialect, tableName);

        preSql += " WHERE ";
        StringBuilder whereSql = new StringBuilder();
        //不允许更新用户id
        multipleValuesConditions = new ArrayList<>(multipleValuesConditions);
        Iterator<MultipleValuesCondition> it = multipleValuesConditions.iterator();
        while (it.hasNext()) {
            MultipleValuesCondition cond = it.next();

            // userId conditions are dropped, so the delete is not narrowed by user id.
            if (cond.getFiledName().equalsIgnoreCase("userId")) {
                it.remove();
            }
        }

        List<Object> bindArgs = new ArrayList<>();
        for (int i = 0; i < multipleValuesConditions.size(); i++) {
            MultipleValuesCondition item = multipleValuesConditions.get(i);
            if (i > 0) {
                whereSql.append(" AND ");
            }
            whereSql.append(quoteIdentifier(dialect, item.getFiledName()));
            whereSql.append(" IN ( ");
            List<String> vals = item.getValues();
            StringBuilder sb = new StringBuilder();
            // Example: values [a, b, c] give "?,?,?" once the trailing comma is removed, with a, b
            // and c appended to bindArgs in the same order.
            for (String s : vals) {
                sb.append("?");
                sb.append(",");
                bindArgs.add(s);
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            whereSql.append(sb);
            whereSql.append(" ) ");
        }

        String sql = preSql + whereSql.toString();

        AppLog.info("lucky---->PromotionSyncFun sql=" + sql);
        DatabaseHelper.getDatabase().execSQL(sql, bindArgs.toArray());
    }

    /**
     * Doubles any close-quote character inside the name. With double quotes as the close quote,
     * a"b becomes "a""b". An empty close quote skips the escaping.
     */
    private static String quoteIdentifier(Dialect dialect, String name) {
        String close = String.valueOf(dialect.closeQuote());
        String escaped = close.isEmpty() ? name : name.replace(close, close + close);
        return String.valueOf(dialect.openQuote()) + escaped + close;
    }

    /**
     * Only acts while running and idle. cancel(false) lets an already-started run finish, and the
     * new schedule's zero delay starts a sync at once.
     */
    public void reschedule() {
        if (running && !syncing) {
            scheduledTask.cancel(false);
            scheduledTask = executor.scheduleWithFixedDelay(syncTask, 0, 15, TimeUnit.SECONDS);
        }
    }

    @Override
    public void start() {
        // Set before scheduling so the first run's paging loop does not exit at once.
        running = true;
        // A shut-down executor rejects new tasks, so a new one is created after stop.
        if (executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(1);
        }
        scheduledTask = executor.scheduleWithFixedDelay(syncTask, 0, 15, TimeUnit.SECONDS);
    }

    @Override
    public void stop() {
        // Cleared first so a run in progress leaves its paging loop. cancel(true) interrupts the
        // worker, which ends a blocked wait on the request future through the InterruptedException
        // path.
        running = false;
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
        executor.shutdown();
    }

    /**
     * The retry count is taken from the package object's value plus one and stored together with
     * the message.
     */
    private void reportError(SyncPackage sp, String message) {
        SyncPackageTable.INSTANCE.updateRetryCount(sp.getUid(), message, sp.getRetryCount() + 1);
    }
}
