/*
 * Creates the SQLite table for product order allocation tasks, which holds one row per uid.
 * createTable fetches the database from DatabaseHelper itself before it runs the DDL.
 */
package app.db

object ProductOrderAllocationTaskDao : BaseDao() {

    init {
        tableName = "productorderallocationtask"
    }

    override fun createTable(): Boolean {
        // Assigns db here, so the DDL below runs on the handle that DatabaseHelper currently
        // returns.
        db = DatabaseHelper.getDatabase()

        // UNIQUE(uid) rejects a second row for the same uid, and rows must carry userId, status
        // and belongCashierUid.
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `userId` INT(10) NOT NULL,
                    `uid` BIGINT(19) NOT NULL,
                    `productOrderId` BIGINT(19) NOT NULL,
                    `productOrderNo` VARCHAR (32) DEFAULT NULL,
                    `status` SMALLINT (4) NOT NULL,
                    `belongCashierUid` BIGINT (19) NOT NULL,
	                `createdDatetime` TEXT NOT NULL,
	                `sysUpdateDatetime` TEXT,
	                `remarks` VARCHAR (256) DEFAULT NULL,   
                    UNIQUE(uid));
                """.trimIndent())

        return true
    }


}
