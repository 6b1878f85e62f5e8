/*
 * Reads the local customerPointExchangeProduct table, which pairs a product uid with the points it
 * costs, into SdkCustomerPointExchangeProduct objects for a filter the caller gives; the singleton
 * uses BaseDao's shared handle.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCustomerPointExchangeProduct;
import cn.valririo.www.util.CursorUtil;

/**
 * The local table of products customers take for points (synced as SyncCustomerPointExchangeProduct).
 */
public class CustomerPointExchangeDao extends BaseDao {
    private static CustomerPointExchangeDao instance;

    private CustomerPointExchangeDao() {
        tableName = "customerPointExchangeProduct";
    }

    public static synchronized CustomerPointExchangeDao instance() {
        if (instance == null) {
            instance = new CustomerPointExchangeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per exchange item; point allows five decimals.
        db.execSQL("CREATE TABLE IF NOT EXISTS customerPointExchangeProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,productUid BIGINT(19),point DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    public List<SdkCustomerPointExchangeProduct> query(String where, String[] args) {
        List<SdkCustomerPointExchangeProduct> items = new ArrayList<>();
        // where and args are passed to SQLite as given, with each ? filled from args in order; a
        // null where returns every row, in id order.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCustomerPointExchangeProduct item = new SdkCustomerPointExchangeProduct();
            item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            item.setProductUid(cursor.getLong(cursor.getColumnIndexOrThrow("productUid")));
            // point goes through CursorUtil.getDecimal to match the decimal column.
            item.setPoint(CursorUtil.getDecimal(cursor, "point"));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
