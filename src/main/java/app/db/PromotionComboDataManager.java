/*
 * Reads promotion combo groups from the local promotionComboGroup table. queryCombo builds a where
 * clause for one category and can narrow it through a subquery on PromotionComboShowTable. It
 * hands the clause and its arguments to query, which maps the rows to SdkPromotionComboGroup in id
 * order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionComboGroup;

/**
 * The local promotion combo groups (set meals) and, through PromotionComboShowTable, the tables
 * they are offered at.
 */
public class PromotionComboDataManager extends BaseDao {
    private static PromotionComboDataManager instance;

    private PromotionComboDataManager() {
        tableName = "promotionComboGroup";
    }

    public static synchronized PromotionComboDataManager getInstance() {
        if (instance == null) {
            instance = new PromotionComboDataManager();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per group uid, so a group shown at several tables still comes
        // back once through the IN subquery.
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionComboGroup (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "categoryUid BIGINT(19),name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    /**
     * The enabled combo groups of the category; with byTable, only those shown at one of the
     * tables.
     */
    public List<SdkPromotionComboGroup> queryCombo(boolean byTable, long categoryUid, ArrayList<Long> tableUids) {
        // args must line up with the ? marks: the category comes first, then one entry per table
        // uid.
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(categoryUid));
        StringBuilder where = new StringBuilder("enable=1 AND categoryUid=?");
        if (byTable) {
            where.append(" AND uid IN (SELECT promotionComboGroupUid FROM PromotionComboShowTable WHERE tableUid IN (");
            for (int i = 0; i < tableUids.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(tableUids.get(i)));
            }
            where.append("))");
        }
        return query(where.toString(), args.toArray(new String[0]));
    }

    /** The combo groups matching the where clause, in table order. */
    public List<SdkPromotionComboGroup> query(String where, String[] args) {
        List<SdkPromotionComboGroup> groups = new ArrayList<>();
        // enable is not copied to the groups. Only the where clause decides which groups come
        // back.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionComboGroup group = new SdkPromotionComboGroup();
            group.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            group.setCategoryUid(cursor.getLong(cursor.getColumnIndexOrThrow("categoryUid")));
            group.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            groups.add(group);
        }
        cursor.close();
        return groups;
    }
}
