/*
 * Handles a system notification that names sync entity classes by downloading fresh data for each
 * class from the server and storing it in the local database. onSystemNotification turns the
 * comma-separated names into Entity classes. syncEntities then fetches each class in pages of 2000
 * rows. syncEntityPage sends one blocking request per page and writes the result between
 * beginTransaction and endTransaction. The first page of a class empties that entity's mapped
 * tables before inserting. The login account is read from AppState again for every page.
 */
package sync

import android.text.TextUtils
import api.ApiConfig
import api.SyncDataRequest
import cn.leapad.valririo.sync.SyncDSL
import cn.leapad.valririo.sync.SyncService
import cn.leapad.valririo.sync.configuration.SyncConfigurationContainer
import cn.leapad.valririo.sync.entity.Entity
import cn.leapad.valririo.sync.query.Field
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.SdkSystemNotification
import com.android.volley.toolbox.RequestFuture
import app.db.DatabaseHelper
import log.AppLogger
import logging.AppLog
import ram.AppState
import java.util.concurrent.TimeUnit

/**
 * 同步通知处理器
 * 处理系统同步通知
 */
class SyncNotificationHandler {

    /**
     * 清空表数据
     * @param entityName 实体类名
     */
    private fun clearEntityTable(entityName: String) {
        // One entity can map to several tables. Each mapped table that exists has all its rows
        // deleted, since the where clause is null. Entities without a mapping are skipped.
        val mappingList = SyncConfigurationContainer.getInstance().get(entityName)
        if (mappingList != null && mappingList.isNotEmpty()) {
            for (mapping in mappingList) {
                val tableName = mapping.tableName
                if (DatabaseHelper.hasTable(tableName)) {
                    val db = DatabaseHelper.getDatabase()
                    db.delete(tableName, null, null)
                }
            }
        }
    }

    /**
     * 同步一页实体数据
     * @return 本页写入的行数; 0 -> 没有数据; -1 -> 同步出错
     */
    private fun syncEntityPage(account: ValririoAccount, clazz: Class<out Entity>, position: Int): Int {
        val baseUrl = ApiConfig.hostUrl
        val url = ApiConfig.buildUrl(baseUrl, "pos/v1/sync/sync")
        // Selects every field of the class. Only the first definition item gets the paging window
        // below.
        val syncDefinition = SyncDSL.select(clazz).field(
            Field.field("*")
        ).let { SyncService.buildSyncDefinition("android_pos_58", it) }

        val syncDefinitionItem = syncDefinition.syncDefinitionItems[0]
        syncDefinitionItem.limitStart = position
        // The page size of 2000 must match the value syncEntities compares against when deciding
        // whether to fetch another page.
        syncDefinitionItem.limitSize = 2000

        val params = HashMap<String, Any>(3)
        params["account"] = account.account
        params["syncDefinition"] = syncDefinition

        val dataClass = SyncData::class.java
        // The future makes this call block its thread until the response arrives. The wait lasts
        // up to 45 seconds, and a timeout throws into the outer catch, which returns -1.
        val future = RequestFuture.newFuture<ApiRespondData<SyncData>>()
        val token = account.valririoTocken.accessToken
        val request = SyncDataRequest(url, params, dataClass, future, token)
        ManagerApp.getRequestQueue().add(request)

        AppLog.info("updateEntities 444 = ${DatabaseHelper.entityUpdates.size}")
        try {
            val respondData: ApiRespondData<SyncData> = future.get(45, TimeUnit.SECONDS)

            AppLog.info("updateEntities 555 = ${DatabaseHelper.entityUpdates.size}")
            if (!respondData.isSuccess) {
                return -1
            }

            val resultData = respondData.result
            val executeResults = resultData.syncDefinitionItemExecuteResults
            // A null or empty result list returns 0 and leaves the tables untouched, which ends
            // paging for this class.
            if (executeResults != null && executeResults.size > 0) {
                var success = true
                val database = DatabaseHelper.getDatabase()
                var dataCount = 0

                try {
                    database.beginTransaction()
                    // Offset 0 marks a fresh sync, so old rows are cleared before inserting. Later
                    // pages only add rows.
                    if (position == 0) {
                        clearEntityTable(clazz.simpleName)
                    }

                    for (executeResult in executeResults) {
                        val selectResult = executeResult.result
                        val persistResult = SyncService.persistSelectResult(clazz.simpleName, "insert", selectResult, true)
                        // A persist result of -1 stops the loop, and the transaction is then ended
                        // without being marked successful.
                        if (persistResult == -1) {
                            success = false
                            break
                        }
                        // The count is replaced, not summed, so the last result's row count is the
                        // one returned.
                        dataCount = selectResult.rowResults.size
                    }

                    if (success) {
                        database.setTransactionSuccessful()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    success = false
                    AppLogger.getInstance().error("操作SyncSystemNotification失败!", e.message)
                } finally {
                    // Runs in finally, so the transaction is closed even when persisting throws.
                    database.endTransaction()
                }

                return if (success) dataCount else -1
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * 同步多个实体数据
     * @param clazzs 实体类
     */
    private fun syncEntities(clazzs: List<Class<out Entity>>) {
        // Classes are synced one after another, and a failure in one class does not stop the next.
        for (i in clazzs.indices) {
            val clazz = clazzs[i]
            var position = 0
            // 每页最多2000条，取满一页时继续取下一页
            pageLoop@ do {
                val account = AppState.loginAccount
                val result = syncEntityPage(account, clazz, position)
                // Only a full page of exactly 2000 rows leads to the next offset. For 4500 rows,
                // offsets 0 and 2000 return 2000 each, and offset 4000 returns 500, which ends the
                // loop. Results of 0 or -1 also end it.
                if (result >= 0 && result == 2000) {
                    position += 2000
                    continue@pageLoop
                }
                break@pageLoop
            } while (true)
        }
    }

    /**
     * 通知内容为实体类名，多个时以逗号分隔
     */
    fun onSystemNotification(systemNotification: SdkSystemNotification) {
        val content = systemNotification.getContent()
        if (!TextUtils.isEmpty(content)) {
            val clazzs = mutableListOf<Class<out Entity>>()
            // Trailing empty pieces are dropped. Any name that cannot be found in the entity
            // package is skipped after its stack trace is printed.
            if (content.contains(",")) {
                val split = content.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (entityName in split) {
                    try {
                        val clazz = Class.forName("cn.leapad.valririo.sync.entity.$entityName")
                        @Suppress("UNCHECKED_CAST")
                        clazzs.add(clazz as Class<out Entity>)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    val clazz = Class.forName("cn.leapad.valririo.sync.entity.$content")
                    @Suppress("UNCHECKED_CAST")
                    clazzs.add(clazz as Class<out Entity>)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
            // If no name resolved to a class, the list is empty and nothing is synced.
            syncEntities(clazzs)
        }
    }
}
