/*
 * Creates the settlementrule table through a lazily created singleton whose database handle is
 * taken at construction and taken again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleDao {
    private static SettlementRuleDao instance;

    private SQLiteDatabase db;

    private SettlementRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized SettlementRuleDao getInstance() {
        if (instance == null) {
            instance = new SettlementRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid, and IF NOT EXISTS leaves an existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS settlementrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,discountName VARCHAR(255),discountType VARCHAR(255),forUserId INTEGER,UNIQUE(uid));");
        return true;
    }
}
