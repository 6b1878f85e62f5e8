/*
 * Stores bindings between RFID card ids and product uids for each user, and reads them back as
 * SyncRfidProductBinding objects. UNIQUE(rfidCardId, userId) allows one binding per card per user.
 * SQLite treats NULLs as distinct in unique constraints, so several rows with no card id can
 * coexist.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncRfidProductBinding
import cn.valririo.www.util.QuantityFormat

object RfidProductBindingTable : BaseDao() {
    init {
        tableName = "rfidproductbinding"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `rfidCardId` VARCHAR DEFAULT NULL, 
                `createDatetime` DATETIME NOT NULL, 
                `updateDateTime` DATETIME NOT NULL,
                UNIQUE(`rfidCardId`, `userId`));
            """.trimMargin()
        )
        return true
    }

    /**
     * The selection passes straight through, with no ORDER BY or limit, so every match comes back
     * in whatever order SQLite yields. A null cursor gives an empty list.
     */
    fun queryBindings(searchKeywords: String?, values: Array<String>?): MutableList<SyncRfidProductBinding> {
        val list = mutableListOf<SyncRfidProductBinding>()
        db.query(tableName, null, searchKeywords, values, null, null, null)?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    list.add(
                        SyncRfidProductBinding().apply {
                            // Indexes follow the createTable column order, id first, so any schema
                            // change must update them.
                            id = getLong(0)
                            userId = getInt(1)
                            productUid = getLong(2)
                            rfidCardId = getString(3)
                            // Both datetimes are stored as text and turned back into values by
                            // QuantityFormat.parseDatetime.
                            createDatetime = QuantityFormat.parseDatetime(getString(4))
                            updateDateTime = QuantityFormat.parseDatetime(getString(5))
                        }
                    )
                    moveToNext()
                }
            }
            close()
        }
        return list
    }
}
