/*
 * Creates the tableForCashier table through a lazily created singleton whose database handle is
 * taken at construction and taken again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TableForCashierDao {
    private static TableForCashierDao instance;

    private SQLiteDatabase db;

    private TableForCashierDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static TableForCashierDao getInstance() {
        if (instance == null) {
            instance = new TableForCashierDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid alongside the autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableForCashier (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,cashierUid INTEGER,tableUid INTEGER,regionUid INTEGER,UNIQUE(uid));");
        return true;
    }
}
