/*
 * Creates the queuenumbersetting table of per-user queue number options; UNIQUE(userId) allows one
 * settings row per user.
 */
package app.db;

public class QueueNumberSettingTable extends BaseDao {

    private static QueueNumberSettingTable instance;

    private QueueNumberSettingTable() {
        tableName = "queuenumbersetting";
    }

    public static synchronized QueueNumberSettingTable getInstance() {
        if (instance == null) {
            instance = new QueueNumberSettingTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // db is assigned from DatabaseHelper here, before the CREATE statement uses it.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbersetting ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT,"
                + "multipleClient INT,"
                + "repeatable INT,"
                + "repeatTimes INT,"
                + "onLineGetNumberNeedPaid INT,"
                + "UNIQUE(userId));";
        db.execSQL(sql);
        return true;
    }
}
