/*
 * Defines the schema of a ticketing device table. Each row holds a name, device id, type and
 * enable flag, plus optional point and gate fields, and is unique per userId and uid. Because uid
 * is nullable, rows with a null uid are not kept unique.
 */
package app.db

object TicketingDeviceTable : BaseDao() {
    init { tableName = "ticketingdevice" }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId INT(10) NOT NULL," +
            "uid INTEGER," +
            "name VARCHAR(128) NOT NULL," +
            "deviceId VARCHAR(128) NOT NULL," +
            "pointUserId INT(10) DEFAULT NULL," +
            "pointUid INTEGER DEFAULT NULL," +
            "deviceType INT(2) NOT NULL," +
            "gateType INT(2) DEFAULT NULL," +
            "enable INT(2) NOT NULL," +
            "UNIQUE(userId,uid));")
        return true
    }
}
