/*
 * Records sync packages as a local work queue. insert stores one SyncPackage per uid. The update
 * methods change its retry count, state or last message and stamp updatedDatetime.
 * queryPendingByPackage loads rows whose state is 0, grouped by packageUid. The condition list
 * travels as Gson JSON, so toContentValues and readPackages must agree on both the column order
 * and that JSON form.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import cn.leapad.valririo.sync.query.MultipleValuesCondition
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.sync.SyncPackage
import com.google.gson.reflect.TypeToken

object SyncPackageTable : BaseDao() {
    init { tableName = "syncPackage" }

    override fun createTable(): Boolean {
        // UNIQUE(uid) rejects a second row with the same uid. The tableName column is unrelated to
        // this object's own tableName property.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
            "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`uid` BIGINT(19) NOT NULL," +
            "`packageUid` BIGINT(19) NOT NULL," +
            "`tableName` VARCHAR," +
            "`syncVersion` VARCHAR," +
            "`businessType` INT," +
            "`condition` VARCHAR," +
            "`retryCount` INT DEFAULT 0," +
            "`state` INT DEFAULT 0," +
            "`createdDatetime` DATETIME NULL DEFAULT NULL," +
            "`updatedDatetime` DATETIME NULL DEFAULT NULL," +
            "`lastMessage` VARCHAR," +
            "UNIQUE(uid));")

        return true
    }

    private fun toContentValues(syncPackage: SyncPackage): ContentValues {
        return ContentValues().apply {
            put("uid", syncPackage.uid)
            put("packageUid", syncPackage.packageUid)
            put("tableName", syncPackage.tableName)
            put("syncVersion", syncPackage.syncVersion)
            put("businessType", syncPackage.businessType)
            // Gson turns a null condition into the text "null", which readPackages later parses
            // back to null.
            put("condition", GsonUtil.getGson().toJson(syncPackage.condition))
            put("retryCount", syncPackage.retryCount)
            put("state", syncPackage.state)
            put("createdDatetime", syncPackage.createdDatetime)
            put("updatedDatetime", syncPackage.updatedDatetime)
            put("lastMessage", syncPackage.lastMessage)
        }
    }

    /**
     * Stores the given retryCount as is rather than adding to the stored value, so the caller
     * supplies the new count.
     */
    fun updateRetryCount(uid: Long, errorMessage: String?, retryCount: Int) {
        val cv = ContentValues().apply {
            put("retryCount", retryCount)
            put("lastMessage", errorMessage)
            put("updatedDatetime", TimeUtil.now())
        }
        db.update(tableName, cv, "uid=?", arrayOf(uid.toString()))
    }

    fun updateState(uid: Long, state: Int) {
        val cv = ContentValues().apply {
            put("state", state)
            put("updatedDatetime", TimeUtil.now())
        }
        db.update(tableName, cv, "uid=?", arrayOf(uid.toString()))
    }

    fun updateStateWithMessage(uid: Long, state: Int, errorMessage: String?) {
        val cv = ContentValues().apply {
            put("state", state)
            put("lastMessage", errorMessage)
            put("updatedDatetime", TimeUtil.now())
        }
        db.update(tableName, cv, "uid=?", arrayOf(uid.toString()))
    }

    /**
     * Serializes insert calls on this object's monitor; the update methods are not synchronized.
     */
    @Synchronized
    fun insert(syncPackage: SyncPackage) {
        db.insert(tableName, null, toContentValues(syncPackage))
    }

    fun queryPendingByPackage(): Map<Long, List<SyncPackage>> {
        // Every packageUid in the table has at least one row, so the subquery keeps them all and
        // state = 0 decides which rows return. Rows are ordered by retryCount, lowest first.
        val cursor = db.rawQuery(
            "SELECT $tableName.* FROM $tableName " +
                "WHERE packageUid IN " +
                "(select packageUid FROM $tableName GROUP BY packageUid HAVING COUNT(packageUid) >= 1) " +
                "AND state = 0 " +
                "ORDER BY retryCount ASC",
            null
        )

        // groupBy keeps encounter order, so rows (p1, retry 0), (p2, retry 0), (p1, retry 2)
        // become {p1: [0, 2], p2: [0]}, with keys in first-seen order.
        return readPackages(cursor).groupBy { it.packageUid }
    }

    /**
     * A null cursor returns an empty list. Index 0 is the id and is not read.
     */
    private fun readPackages(cursor: Cursor?): ArrayList<SyncPackage> {
        val list = ArrayList<SyncPackage>()

        cursor?.let {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val syncPackage = cursor.run {
                        SyncPackage().apply {
                            uid = getLong(1)
                            packageUid = getLong(2)
                            // Inside apply, tableName resolves to the SyncPackage property, not to
                            // this object's table name.
                            tableName = getString(3)
                            syncVersion = getString(4)
                            businessType = getInt(5)

                            val conditionJson = getString(6)
                            // A null or empty JSON string leaves condition at the SyncPackage
                            // default.
                            if (!conditionJson.isNullOrEmpty()) {
                                // The anonymous TypeToken subclass keeps the List element type
                                // that Gson needs to rebuild MultipleValuesCondition objects.
                                val typeToken = object : TypeToken<List<MultipleValuesCondition>>(){}
                                condition = GsonUtil.getGson().fromJson(conditionJson, typeToken.type)
                            }

                            retryCount = getInt(7)
                            state = getInt(8)
                            createdDatetime = getString(9)
                            updatedDatetime = getString(10)
                            lastMessage = getString(11)
                        }
                    }

                    list.add(syncPackage)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return list
    }
}
