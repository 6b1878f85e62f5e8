/*
 * Persists extension data for takeout orders, one row per orderNo. buildValues flattens the order
 * object and its nested waimaiTimes into a single row. save counts the rows that have the same
 * orderNo and then chooses update or insert. query rebuilds each object by column position and
 * always attaches a new SdkWaimaiTimes, even when the time columns are NULL.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.SdkTakeoutOrderExt
import cn.valririo.www.vo.SdkWaimaiTimes

import kotlin.text.trimMargin

object TakeoutOrderExtDao : BaseDao() {
    init {
        tableName = "takeoutOrderExt";
    }

    private fun buildValues(data: SdkTakeoutOrderExt): ContentValues {
        val values = ContentValues()
        values.put("state", data.state)
        values.put("orderNo", data.orderNo)
        values.put("isDirty", data.isDirty)
        values.put("waimaiOrderState", data.waimaiOrderState)
        // When waimaiTimes is null, the four time columns are left out. An update then keeps their
        // stored values, and an insert takes the column defaults (isNew becomes 1).
        if (data.waimaiTimes != null) {
            values.put("selfTakeAvgPrepareDate", data.waimaiTimes.selfTakeAvgPrepareDate)
            values.put("preparationDate", data.waimaiTimes.preparationDate)
            values.put("deviceNumber", data.waimaiTimes.deviceNumber)
            // The boolean is stored as 1 or 0. query treats only 1 as true.
            values.put("isNew", if (data.waimaiTimes.isNew) 1 else 0)
        }
        return values
    }

    override fun createTable(): Boolean {
        val creationDdl = """CREATE TABLE IF NOT EXISTS $tableName (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    state TINYINT(8) NOT NULL,
                    orderNo VARCHAR(64) NOT NULL,
                    isDirty SMALLINT(2) DEFAULT `0`,
                    waimaiOrderState VARCHAR(64) DEFAULT NULL,
                    selfTakeAvgPrepareDate VARCHAR(19) DEFAULT NULL, /* 制作时间，注意，这边单词意思反了，是个坑！！！ */
                    preparationDate VARCHAR(19) DEFAULT NULL, /* 配送时间，注意，这边单词意思反了，是个坑！！！ */
                    deviceNumber VARCHAR(256) DEFAULT NULL,
                    isNew SMALLINT(2) DEFAULT `1`,
                    UNIQUE(orderNo)
                );
            """.trimMargin()
        db.execSQL(creationDdl)
        return true
    }

    fun update(data: SdkTakeoutOrderExt) {
        val values = buildValues(data)
        // Matches on orderNo. If no row has it, nothing changes and no error is raised.
        db.update(tableName, values, "orderNo=?", arrayOf(data.orderNo))
    }

    fun insert(data: SdkTakeoutOrderExt) {
        val values = buildValues(data)
        // UNIQUE(orderNo) makes the insert fail for an orderNo that already exists, and the result
        // is ignored, so callers go through save.
        db.insert(tableName, null, values)
    }

    fun save(data: SdkTakeoutOrderExt) {
        // Counting and then writing are separate statements. A count above zero means the existing
        // row is overwritten; otherwise a new row is inserted.
        val c = DatabaseHelper.count(tableName, "orderNo=?", arrayOf(data.orderNo));
        if (c > 0) {
            update(data);
        } else {
            insert(data);
        }
    }

    fun query(wheres: String?, args: Array<String>?): List<SdkTakeoutOrderExt> {
        val list: MutableList<SdkTakeoutOrderExt> = ArrayList()
        // No limit or ORDER BY is given, so all matching rows come back in the order SQLite
        // returns them.
        val cursor = db.query(tableName, null, wheres, args, null, null, null)
        cursor?.let { c ->
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val times = SdkWaimaiTimes()
                    // Indices 5 to 8 are the time columns in DDL order. They are read even for
                    // rows where buildValues left them NULL.
                    times.selfTakeAvgPrepareDate = c.getString(5)
                    times.preparationDate = c.getString(6)
                    times.deviceNumber = c.getString(7)
                    // A NULL or 0 here gives false. With the default of 1, rows inserted without
                    // waimaiTimes read as new.
                    times.isNew = c.getInt(8) == 1

                    val waimai = SdkTakeoutOrderExt()
                    waimai.state = c.getInt(1)
                    waimai.orderNo = c.getString(2)
                    waimai.isDirty = c.getInt(3)
                    waimai.waimaiOrderState = c.getString(4)
                    waimai.waimaiTimes = times
                    list.add(waimai)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }


}
