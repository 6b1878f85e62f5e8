/*
 * Creates the subsidyruleitem table through a lazily created singleton whose database handle is
 * taken at construction and taken again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleItemDao {
    private static SubsidyRuleItemDao instance;

    private SQLiteDatabase db;

    private SubsidyRuleItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized SubsidyRuleItemDao getInstance() {
        if (instance == null) {
            instance = new SubsidyRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // There is no unique constraint, so identical rule rows can be stored and are told apart
        // only by their autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS subsidyruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,ruleUserId INT(10),ruleUid BIGINT(19),customerUserId INT(10),customerCategoryUid BIGINT(19),departmentUid BIGINT(19));");
        return true;
    }
}
