/*
 * Stores promotion rules by uid with their names and reads them back as SdkPromotionRule objects.
 * Every call uses whichever database DatabaseHelper gives at that moment.
 */
package db;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkPromotionRule;

/**
 * The store's promotion rules (uid and name), as synced.
 */
public class PromotionRuleDao {
    private static PromotionRuleDao instance;

    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS promotionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name VARCHAR(255),UNIQUE(uid));");
        return true;
    }

    public void save(SdkPromotionRule rule) {
        // UNIQUE(uid) makes saving a uid that is already stored replace that row, so the latest
        // name wins.
        db().execSQL("INSERT OR REPLACE INTO promotionrule (uid,name) VALUES (?,?)", new Object[]{rule.getUid(), rule.getName()});
    }

    /** The rules matching the selection (e.g. "uid=?"). */
    public List<SdkPromotionRule> query(String selection, String[] args) {
        List<SdkPromotionRule> rules = new ArrayList<>();
        // There is no ORDER BY, so the rows come in whatever order SQLite returns. A null
        // selection lists every rule.
        Cursor cursor = db().query("promotionrule", new String[]{"uid", "name"}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SdkPromotionRule rule = new SdkPromotionRule();
                rule.setUid(cursor.getLong(0));
                rule.setName(cursor.getString(1));
                rules.add(rule);
            }
        } finally {
            // The cursor is closed in finally, so a failed read doesn't leave it open.
            cursor.close();
        }
        return rules;
    }
}
