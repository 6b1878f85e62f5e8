/*
 * Reads every pass product of the local passProduct table, in id order, into PassProduct objects;
 * the singleton uses BaseDao's shared handle.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.checkout.domain.PassProduct;

/**
 * The local table of pass products (synced as SyncPassProduct).
 */
public class CustomerPassProductDao extends BaseDao {
    private static CustomerPassProductDao instance;

    private CustomerPassProductDao() {
        tableName = "passProduct";
    }

    public static synchronized CustomerPassProductDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per pass product; userId is stored but not read back by
        // queryAll.
        db.execSQL("CREATE TABLE IF NOT EXISTS passProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,description TEXT,timeLimitable INT(2),UNIQUE(uid));");
        return true;
    }

    public List<PassProduct> queryAll() {
        List<PassProduct> items = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            PassProduct item = new PassProduct();
            item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            // Checked with isNull so an unset flag stays null instead of being read as a number.
            item.setTimeLimitable(cursor.isNull(cursor.getColumnIndexOrThrow("timeLimitable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("timeLimitable")));
            items.add(item);
        }
        // An empty table gives an empty list, never null.
        cursor.close();
        return items;
    }
}
