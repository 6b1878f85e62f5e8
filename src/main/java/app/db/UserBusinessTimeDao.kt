/*
 * Stores the business time slots of users, one row per uid, and returns them ordered by begin
 * time. query maps columns by position, skipping id. It then sorts the list with
 * BusinessTimeComparator, which parses each beginTime as HH:mm:ss and compares the resulting
 * millisecond values.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncUserBusinessTime

import java.text.SimpleDateFormat
import java.util.Comparator

import kotlin.comparisons.compareValues
import kotlin.text.trimMargin

object UserBusinessTimeDao: BaseDao() {

    init {
        tableName = "userBusinessTime"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` BIGINT(19) NOT NULL,
                `userId` BIGINT(19) DEFAULT NULL,
                `name` TEXT DEFAULT NULL,
                `beginTime` TEXT NOT NULL,
                `endTime` TEXT NOT NULL, 
                `createDatetime` DATETIME DEFAULT NULL,
                `sysUpdateDatetime` DATETIME DEFAULT NULL,
                 UNIQUE(uid));
            """.trimMargin()
        db.execSQL(sql)
        return true
    }

    fun query(wheres: String?, args: Array<String>?): List<SyncUserBusinessTime> {
        val list = ArrayList<SyncUserBusinessTime>()
        // No ORDER BY is given. The order comes only from the comparator applied afterwards.
        val cursor = db.query(tableName, null,wheres, args, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val businessTime = SyncUserBusinessTime()
                    businessTime.uid = it.getLong(1)
                    businessTime.userId = it.getLong(2)
                    businessTime.name = it.getString(3)
                    businessTime.beginTime = it.getString(4)
                    businessTime.endTime = it.getString(5)
                    businessTime.createDatetime = it.getString(6)
                    businessTime.sysUpdateDatetime = it.getString(7)
                    list.add(businessTime)
                    it.moveToNext()
                }
            }
            it.close()
        }
        //业务时间要排序
        if (list.isNotEmpty() && list.size > 1) {
            // Sorts the list in place by begin time, so 08:00:00 comes before 17:30:00 whatever
            // order the rows were stored in.
            list.sortWith(BusinessTimeComparator())
        }
        return list
    }


    /**
     * A new SimpleDateFormat is made for each comparison. Both times are parsed against the same
     * date and zone, so comparing the millisecond values matches comparing the times of day. A
     * beginTime that does not match HH:mm:ss makes parse throw, which aborts the sort.
     */
    class BusinessTimeComparator : Comparator<SyncUserBusinessTime> {
        override fun compare(b1: SyncUserBusinessTime, b2: SyncUserBusinessTime) = compareValues(
            SimpleDateFormat("HH:mm:ss").parse(b1.beginTime)?.time,
            SimpleDateFormat("HH:mm:ss").parse(b2.beginTime)?.time)
    }

}
