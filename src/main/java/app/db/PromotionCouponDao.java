/*
 * Keeps promotion coupons in the local promotionCoupon table behind one lazily created instance.
 * createTable makes the table if it is absent, and query maps the matching rows, in id order, to
 * SdkPromotionCoupon with uid, name and enable.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * The local table of promotion coupons (synced as SyncPromotionCoupon).
 */
public class PromotionCouponDao extends BaseDao {
    private static PromotionCouponDao instance;

    private PromotionCouponDao() {
        tableName = "promotionCoupon";
    }

    public static synchronized PromotionCouponDao getInstance() {
        if (instance == null) {
            instance = new PromotionCouponDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) allows one row per coupon uid. enable defaults to 1 for rows inserted
        // without it.
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public List<SdkPromotionCoupon> query(String where, String[] args) {
        List<SdkPromotionCoupon> items = new ArrayList<>();
        // where and args go straight to SQLite, so a null where selects every coupon, enabled or
        // not.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionCoupon item = new SdkPromotionCoupon();
            item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
