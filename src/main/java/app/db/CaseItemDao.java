/*
 * Reads the case rules of the local caseProductItemForRetail table: queryByCaseProductUid gives
 * the rule for a case product, and the two has-checks ask from either side whether a product takes
 * part in a rule. The singleton is created lazily and uses BaseDao's shared handle.
 */
package app.db;

import android.database.Cursor;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

/**
 * The local case rules (caseProductItemForRetail): which case product holds how many of which
 * small item.
 */
public class CaseItemDao extends BaseDao {
    private static CaseItemDao instance;

    private CaseItemDao() {
        tableName = "caseProductItemForRetail";
    }

    public static synchronized CaseItemDao getInstance() {
        if (instance == null) {
            instance = new CaseItemDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) makes a second row with the same uid fail; the quantity allows five
        // decimals, e.g. 12.5 small items per case.
        db.execSQL("CREATE TABLE IF NOT EXISTS caseProductItemForRetail (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,"
                + "caseProductUid BIGINT(19),caseItemProductUid BIGINT(19),caseItemProductQuantity DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    /** The rule of the case product with this uid, or null. */
    public SdkCaseProductItemForRetail queryByCaseProductUid(long caseProductUid) {
        // Ordered by id, so if several rules name the same case product the earliest inserted one
        // is returned.
        Cursor cursor = db.query(tableName, null, "caseProductUid=?", new String[]{String.valueOf(caseProductUid)}, null, null, "id");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SdkCaseProductItemForRetail rule = new SdkCaseProductItemForRetail();
            rule.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            rule.setCaseProductUid(cursor.getLong(cursor.getColumnIndexOrThrow("caseProductUid")));
            rule.setCaseItemProductUid(cursor.getLong(cursor.getColumnIndexOrThrow("caseItemProductUid")));
            // The quantity is read as text into BigDecimal, so it keeps its decimals without float
            // rounding.
            rule.setCaseItemProductQuantity(new BigDecimal(cursor.getString(cursor.getColumnIndexOrThrow("caseItemProductQuantity"))));
            return rule;
        } finally {
            // Closed in finally, so the cursor is released on the null return and on any read
            // failure too.
            cursor.close();
        }
    }

    /** The line's product can be had by opening a case (a rule names it as the small item). */
    public boolean hasCaseProductItemForRetail(Product product) {
        // Matches the uid of the line's SdkProduct against the small-item column.
        return exists("caseItemProductUid=?", new String[]{String.valueOf(product.getSdkProduct().getUid())});
    }

    /** The product is itself a case (a rule names it as the case product). */
    public boolean hasBigProduct(SdkProduct sdkProduct) {
        return exists("caseProductUid=?", new String[]{String.valueOf(sdkProduct.getUid())});
    }

    public int delete(String where, String[] args) {
        // Returns the number of rows removed.
        return db.delete(tableName, where, args);
    }
}
