/*
 * Creates the promotiongradientdiscount table and an index on its promotionRuleUid column. Unlike
 * the BaseDao tables, it keeps its own database handle, fetched in the constructor and again in
 * createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountTable {
    // 静态实例
    private static PromotionGradientDiscountTable instance;

    private SQLiteDatabase database;

    private PromotionGradientDiscountTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionGradientDiscountTable getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountTable();
        }

        return instance;
    }

    /**
     * uid, promotionRuleUid, discountType and preferentialType are NOT NULL, the last with a
     * default of 0, and UNIQUE(uid) allows one row per uid. Both statements use IF NOT EXISTS, so
     * repeating the call changes nothing. The index is built after the table because it refers to
     * it.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String columnMain = "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "promotionRuleUid INTEGER NOT NULL," +
                "promotionProductSelectionRuleUid INTEGER DEFAULT NULL," +
                "discountType TINYINT(2) NOT NULL," +
                "preferentialType TINYINT(2) NOT NULL DEFAULT 0," +
                "limitSameProduct TINYINT(2) DEFAULT 0," +
                "openCountScope TINYINT(2) DEFAULT 0," +
                "countScopeSelectionRuleUid INTEGER DEFAULT 0";

        String sql = "CREATE TABLE IF NOT EXISTS promotiongradientdiscount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + columnMain
                + ",UNIQUE(uid));";

        database.execSQL(sql);

        createIndex();

        return true;
    }

    /**
     * The index serves queries that filter or join by promotionRuleUid.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscount_promotionRuleUid ON promotiongradientdiscount (promotionRuleUid);");
    }
}
