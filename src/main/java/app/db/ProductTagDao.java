/*
 * Keeps product tags with their tax rate in the producttag table. Unlike the BaseDao classes, it
 * fetches the database from DatabaseHelper on every call. save inserts or replaces a tag by its
 * uid, and findByTagUid reads tags back for a raw selection. The tax rate is stored as plain text
 * and parsed back into a BigDecimal.
 */
package app.db;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductTag;

/**
 * Product tags (table producttag), with the tax rate of tax tags.
 */
public class ProductTagDao {
    private static final ProductTagDao INSTANCE = new ProductTagDao();

    public static ProductTagDao instance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS producttag (id INTEGER PRIMARY KEY AUTOINCREMENT,productTagUid INTEGER,name VARCHAR(255),taxPercent VARCHAR(32),UNIQUE(productTagUid));");
        return true;
    }

    public void save(SdkProductTag tag) {
        // productTagUid is UNIQUE, so saving a known tag replaces its row instead of adding
        // another one; a null tax rate is stored as NULL.
        db().execSQL("INSERT OR REPLACE INTO producttag (productTagUid,name,taxPercent) VALUES (?,?,?)",
                new Object[]{tag.getUid(), tag.getName(), tag.getTaxPercent() == null ? null : tag.getTaxPercent().toPlainString()});
    }

    /** The tags matching the selection (e.g. "productTagUid=?"). */
    public List<SdkProductTag> findByTagUid(String selection, String[] args) {
        List<SdkProductTag> tags = new ArrayList<>();
        Cursor cursor = db().query("producttag", new String[]{"productTagUid", "name", "taxPercent"}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SdkProductTag tag = new SdkProductTag();
                // The column indexes follow the order of the projection: uid, name, taxPercent.
                tag.setUid(cursor.getLong(0));
                tag.setName(cursor.getString(1));
                tag.setTaxPercent(cursor.getString(2) == null ? null : new BigDecimal(cursor.getString(2)));
                tags.add(tag);
            }
        } finally {
            // The finally block closes the cursor even when parsing a tax rate throws.
            cursor.close();
        }
        return tags;
    }
}
