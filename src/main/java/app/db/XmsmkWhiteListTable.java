/*
 * Creates the xmsmkWhiteList table of mobile numbers with an update time; UNIQUE(mobile) allows
 * each number only once. The class keeps its own database handle, fetched in the constructor and
 * again in createTable, and has no read or write methods of its own.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class XmsmkWhiteListTable {
    // 静态实例
    private static XmsmkWhiteListTable instance;

    private SQLiteDatabase database;

    private XmsmkWhiteListTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized XmsmkWhiteListTable getInstance() {
        if (instance == null) {
            instance = new XmsmkWhiteListTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS xmsmkWhiteList ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "mobile TEXT,"
                + "updateTime TEXT,"
                + "UNIQUE(mobile));";
        database.execSQL(sql);
        return true;
    }


}
