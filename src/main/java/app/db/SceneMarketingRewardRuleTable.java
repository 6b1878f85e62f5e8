/*
 * Creates the SceneMarketingRewardRule table, one row per reward uid, using its own database
 * handle instead of extending BaseDao.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRewardRuleTable {
    private static SceneMarketingRewardRuleTable instance;

    private SQLiteDatabase database;

    private SceneMarketingRewardRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SceneMarketingRewardRuleTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRewardRuleTable();
        }

        return instance;
    }

    /**
     * Column names are quoted with backticks, which SQLite accepts. giftUserId and giftUid may be
     * NULL while giftQuantity may not, and UNIQUE(uid) rejects a second row with the same uid.
     * Because of IF NOT EXISTS, repeated calls change nothing.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS SceneMarketingRewardRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`ruleUserId` INT(10) NOT NULL," +
                "`ruleUid` BIGINT(19) NOT NULL," +
                "`giftType` TINYINT(2) NOT NULL," +
                "`giftUserId` INT(10) NULL DEFAULT NULL," +
                "`giftUid` BIGINT(19) NULL DEFAULT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL" +
                ",UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }
}
