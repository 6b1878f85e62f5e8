/*
 * Records which tags are on which products in the producttagmapping table. Each pair of product
 * uid and tag uid is stored at most once. Like ProductTagDao, it fetches the database from
 * DatabaseHelper on every call. save adds or replaces a pair, and findMappingsByProduct returns
 * the pairs that match a raw selection. Together with ProductTagDao, it lets a product's tags and
 * tax rates be found.
 */
package app.db;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductTagMapping;

/**
 * Which tags are on which products (table producttagmapping).
 */
public class ProductTagMappingDao {
    private static final ProductTagMappingDao INSTANCE = new ProductTagMappingDao();

    public static ProductTagMappingDao instance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        // The UNIQUE pair lets a product carry many tags and a tag sit on many products, but never
        // twice on the same one.
        db().execSQL("CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,productTagUid INTEGER,UNIQUE(productUid,productTagUid));");
        return true;
    }

    public void save(SdkProductTagMapping mapping) {
        // Saving a pair that is already stored replaces its row, so repeated saves never add
        // duplicates.
        db().execSQL("INSERT OR REPLACE INTO producttagmapping (productUid,productTagUid) VALUES (?,?)",
                new Object[]{mapping.getProductUid(), mapping.getProductTagUid()});
    }

    /** The mappings matching the selection (e.g. "productUid=?"). */
    public List<SdkProductTagMapping> findMappingsByProduct(String selection, String[] args) {
        List<SdkProductTagMapping> mappings = new ArrayList<>();
        Cursor cursor = db().query("producttagmapping", new String[]{"productUid", "productTagUid"}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SdkProductTagMapping mapping = new SdkProductTagMapping();
                // Index 0 is productUid and index 1 is productTagUid, following the projection
                // order.
                mapping.setProductUid(cursor.getLong(0));
                mapping.setProductTagUid(cursor.getLong(1));
                mappings.add(mapping);
            }
        } finally {
            cursor.close();
        }
        return mappings;
    }
}
