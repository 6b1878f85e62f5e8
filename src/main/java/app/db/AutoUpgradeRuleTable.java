/*
 * Creates the table of automatic upgrade rules and reads its rows back as SdkAutoUpgradeRule
 * objects. queryRules needs db, which createTable assigns. It also reads each field by position,
 * so it depends on the column order declared in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkAutoUpgradeRule;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class AutoUpgradeRuleTable extends BaseDao {

    private static AutoUpgradeRuleTable instance;

    private AutoUpgradeRuleTable() {
        tableName = "autoupgraderule";
    }

    public static synchronized AutoUpgradeRuleTable getInstance() {
        if (instance == null) {
            instance = new AutoUpgradeRuleTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(categoryUid) allows at most one rule per category, and value is the only column
        // declared NOT NULL.
        String sql = "CREATE TABLE IF NOT EXISTS autoupgraderule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," // 0
                + "userId INTEGER," // 1
                + "categoryUid INTEGER," // 2 分类
                + "upgradeType INTEGER," // 3 升级类型
                + "value decimal(10,2) NOT NULL," // 4
                + "days INTEGER," // 5 天数
                + "degradeType INTEGER," // 6 降级类型
                + "degradeToValue INTEGER," // 7
                + "UNIQUE(categoryUid));";
        db.execSQL(sql);

        return true;
    }

    /**
     * sql is a WHERE clause without the keyword, with args for its placeholders; null selects
     * every rule. Columns are read by index 1 to 7, skipping id at 0, so adding or reordering
     * columns in createTable would shift every field here. An empty result gives an empty list.
     */
    public List<SdkAutoUpgradeRule> queryRules(String sql, String[] args) {
        List<SdkAutoUpgradeRule> result = new LinkedList<>();

        Cursor cursor = db.query("autoupgraderule", null, sql, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long categoryUid = cursor.getLong(2);
                    int upgradeType = cursor.getInt(3);
                    BigDecimal value = NumberUtil.parseDecimal(cursor.getString(4));
                    // days is the one field checked for NULL: a NULL stays null on the rule
                    // instead of becoming a number.
                    Integer days = null;
                    if (!cursor.isNull(5)) {
                        days = cursor.getInt(5);
                    }
                    int degradeType = cursor.getInt(6);
                    long degradeToValue = cursor.getLong(7);

                    SdkAutoUpgradeRule sdkAutoUpgradeRule = new SdkAutoUpgradeRule();
                    sdkAutoUpgradeRule.setUserId(userId);
                    sdkAutoUpgradeRule.setCategoryUid(categoryUid);
                    sdkAutoUpgradeRule.setUpgradeType(upgradeType);
                    sdkAutoUpgradeRule.setValue(value);
                    sdkAutoUpgradeRule.setDays(days);
                    sdkAutoUpgradeRule.setDegradeType(degradeType);
                    sdkAutoUpgradeRule.setDegradeToValue(degradeToValue);

                    result.add(sdkAutoUpgradeRule);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
