/*
 * Keeps a local queue of trace log entries waiting for upload. insert adds a row. queryUnuploaded
 * picks rows not yet uploaded with fewer than 5 attempts, oldest id first. incrementUploadCount
 * records an attempt, markExhausted forces the count to 5, deleteByIds removes rows, and
 * deleteOlderThan prunes by age. The limit of 5 appears in the query, in markExhausted and in the
 * cleanup, so the three must match. createdAt is compared as text against TimeUtil.dateOffset
 * results, so that comparison relies on both sharing a format that sorts in time order.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.SdkTraceLog
import logging.AppLog

object TraceLogTable : BaseDao() {
    init {
        tableName = "traceLog"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "traceId VARCHAR NOT NULL," +
                "traceEvent VARCHAR(64) NOT NULL," +
                "eventTime VARCHAR NOT NULL," +
                "message VARCHAR," +
                "bizFields VARCHAR(4096)," +
                "localFields VARCHAR(4096)," +
                "uploaded TINYINT(2) NOT NULL DEFAULT '0'," +
                "uploadCount TINYINT(2) NOT NULL DEFAULT '0'," +
                "createdAt VARCHAR);"
        )
        return true
    }

    open fun insert(data: SdkTraceLog) {
        // One now value fills both a blank eventTime and a null createdAt, so the two share a
        // timestamp.
        val now = TimeUtil.now()
        val cv = ContentValues().apply {
            put("traceId", data.traceId)
            put("traceEvent", data.traceEvent)
            put("eventTime", data.eventTime.ifBlank { now })
            put("message", data.message)
            put("bizFields", data.bizFields)
            put("localFields", data.localFields)
            put("uploaded", data.uploaded)
            put("uploadCount", data.uploadCount)
            put("createdAt", data.createdAt ?: now)
        }
        val result = db.insert(tableName, null, cv)
        AppLog.info("traceLog insert res = " + result)
    }

    fun queryUnuploaded(limit: String): List<SdkTraceLog> {
        // limit is passed as text to the query, so "50" returns at most 50 rows. The "5" is bound
        // as text, and SQLite's integer affinity on uploadCount makes the comparison numeric.
        return queryLogs("uploaded=0 AND uploadCount<?", arrayOf("5"), limit)
    }

    private fun queryLogs(
        searchKeywords: String?,
        values: Array<String>?,
        limit: String?
    ): List<SdkTraceLog> {
        val list = mutableListOf<SdkTraceLog>()

        // Columns are read by name here, unlike the positional reads in the other tables, so
        // column order does not matter. Sorting by id ASC returns the oldest inserted rows first.
        db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            "id ASC",
            limit
        )?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    list.add(
                        SdkTraceLog(
                            id = getLong(getColumnIndexOrThrow("id")),
                            traceId = getString(getColumnIndexOrThrow("traceId")),
                            traceEvent = getString(getColumnIndexOrThrow("traceEvent")),
                            eventTime = getString(getColumnIndexOrThrow("eventTime")),
                            message = getString(getColumnIndexOrThrow("message")),
                            bizFields = getString(getColumnIndexOrThrow("bizFields")),
                            localFields = getString(getColumnIndexOrThrow("localFields")),
                            uploaded = getInt(getColumnIndexOrThrow("uploaded")),
                            uploadCount = getInt(getColumnIndexOrThrow("uploadCount")),
                            createdAt = getString(getColumnIndexOrThrow("createdAt"))
                        )
                    )
                    moveToNext()
                }
            }
            close()
        }

        return list
    }

    /**
     * Leaves uploaded at 0, so queryUnuploaded skips the row and the third cleanup delete removes
     * it after a day.
     */
    fun markExhausted(data: SdkTraceLog) {
        val cv = ContentValues().apply {
            put("uploadCount", 5)
        }
        db.update(tableName, cv, "id=?", arrayOf(data.id.toString()))
    }

    fun deleteByIds(ids: List<Long>) {
        // An empty list returns early, because "IN ()" would not be valid SQL.
        if (ids.isEmpty()) return
        // The ids are Longs joined into a literal list, so [3, 7, 9] becomes "id IN (3,7,9)".
        val idStr = ids.joinToString(",")
        db.delete(tableName, "id IN ($idStr)", null)
    }

    fun incrementUploadCount(ids: List<Long>) {
        if (ids.isEmpty()) return
        val idStr = ids.joinToString(",")
        // Increments every listed row in a single statement instead of reading and writing counts.
        db.execSQL("UPDATE $tableName SET uploadCount = uploadCount + 1 WHERE id IN ($idStr)")
    }

    /**
     * 清理超过保留天数的旧日志
     * - 超过保留天数的记录全部删除
     * - 已上传成功且在最近 1 天内的记录保留
     * - 已用尽重试次数且在最近 1 天内的记录保留
     */
    fun deleteOlderThan(maxAgeDays: Int) {
        // With maxAgeDays 7, any row older than 7 days goes. An uploaded row from 3 days ago and
        // an exhausted row from 2 days ago also go. A pending row from 3 days ago stays. If one
        // delete throws, the later ones are skipped and the error is only logged.
        try {
            val cutoffDate = TimeUtil.dateOffset(-maxAgeDays)
            val exemptDate = TimeUtil.dateOffset(-1)
            db.delete(tableName, "createdAt < ?", arrayOf(cutoffDate))
            db.delete(tableName, "uploaded = 1 AND createdAt < ?", arrayOf(exemptDate))
            db.delete(tableName, "uploadCount >= ? AND createdAt < ?", arrayOf("5", exemptDate))
        } catch (e: Exception) {
            AppLog.info("traceLog cleanup error: " + e.message)
        }
    }

}
