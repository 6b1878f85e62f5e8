/*
 * Defines the promotionCashBack table and its indexes, reusing the db and tableName fields
 * inherited from BaseDao. The constructor sets tableName. createTable fetches the database handle,
 * creates the table and then the indexes.
 */
package app.db;

public class PromotionCashBackDao extends BaseDao {
    private static PromotionCashBackDao instance;

    private PromotionCashBackDao() {
        // This string must match the table name used in createTable.
        tableName = "promotionCashBack";
    }

    public static synchronized PromotionCashBackDao getInstance() {
        if (instance == null) {
            instance = new PromotionCashBackDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // uid is UNIQUE alongside the autoincrement id, so each uid can appear in only one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionCashBack (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireAmount DECIMAL(10,5),backAmount DECIMAL(10,5),promotionProductSelectionRuleUid INTEGER DEFAULT NULL,promotionCouponUid INTEGER DEFAULT NULL,stackableQuantity INT(10) DEFAULT NULL,UNIQUE(uid));");
        // createIndexes uses the db handle assigned just above, and it needs the table to exist
        // first.
        createIndexes();
        return true;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; each statement indexes a single column.
     */
    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionRuleUid ON promotionCashBack (promotionRuleUid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_requireAmount ON promotionCashBack (requireAmount);");
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionProductSelectionRuleUid ON promotionCashBack (promotionProductSelectionRuleUid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionCouponUid ON promotionCashBack (promotionCouponUid);");
    }
}
