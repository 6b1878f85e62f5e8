/*
 * Reads product categories from the local category table and wraps a category as a standalone grid
 * option. query maps each matching row, with its parent uid, to SdkCategory in id order.
 * createSdkCategoryOption touches no table, so it can run without createTable.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * The local product category table.
 */
public class TableCategory extends BaseDao {
    private static TableCategory instance;

    private TableCategory() {
        tableName = "category";
    }

    public static synchronized TableCategory getInstance() {
        if (instance == null) {
            instance = new TableCategory();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // parentUid defaults to 0, so a category inserted without a parent reads back with
        // parentUid 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS category (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "parentUid BIGINT(19) DEFAULT 0,name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    /** Categories matching the where clause, in table order. */
    public List<SdkCategory> query(String where, String[] args) {
        List<SdkCategory> categories = new ArrayList<>();
        // A null where returns all categories, enabled or not.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCategory category = new SdkCategory();
            category.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            category.setParentUid(cursor.getLong(cursor.getColumnIndexOrThrow("parentUid")));
            category.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            category.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /** The grid option of a category, standing on its own (no parent option). */
    public static SdkCategoryOption createSdkCategoryOption(SdkCategory sdkCategory) {
        // The option takes both the category object and its uid. A null category throws
        // NullPointerException at getUid.
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(sdkCategory);
        option.setCategoryUid(sdkCategory.getUid());
        return option;
    }
}
