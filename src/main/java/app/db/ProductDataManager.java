/*
 * Holds the local product table and answers every product read. There are list lookups by uid or
 * barcode, which also fill in the base unit name through ProductUnitManager. There are raw cursors
 * for the category grid and the search, which callers read row by row with readProduct. Stock and
 * buy price are updated in place by uid. The cursor queries build their where clause from
 * getProductWhereClause, whose text ends in " AND " so that one more condition can follow. The
 * single instance is created on first request.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

/**
 * The local product table: lookups by uid and barcode, product cursors for the category grid and
 * the search.
 */
public class ProductDataManager extends BaseDao {
    private static ProductDataManager instance;

    private ProductDataManager() {
        tableName = "product";
    }

    public static synchronized ProductDataManager getInstance() {
        if (instance == null) {
            instance = new ProductDataManager();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "categoryUid BIGINT(19),name TEXT,barcode TEXT,pinyin TEXT,buyPrice DECIMAL(10,5),sellPrice DECIMAL(10,5),"
                + "customerPrice DECIMAL(10,5),isCustomerDiscount INT(2) DEFAULT 1,stock DECIMAL(10,5),isPoint INT(2) DEFAULT 1,"
                + "enable INT(2) DEFAULT 1,baseUnitUid BIGINT(19),description TEXT,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,"
                + "attribute4 TEXT,attribute5 TEXT,attribute6 TEXT,UNIQUE(uid));");
        // The barcode and category indexes serve queryByBarcode and the category cursors, which
        // filter on those columns.
        db.execSQL("CREATE INDEX IF NOT EXISTS productBarcodeIdx ON product (barcode);");
        db.execSQL("CREATE INDEX IF NOT EXISTS productCategoryUidIdx ON product (categoryUid);");
        return true;
    }

    /** The first product matching the where clause, or null. */
    public SdkProduct queryProduct(String where, String[] args) {
        List<SdkProduct> products = queryProducts(where, args);
        // Rows are ordered by id, so the first match is the one with the lowest id.
        return products.isEmpty() ? null : products.get(0);
    }

    public List<SdkProduct> queryProducts(String where, String[] args) {
        List<SdkProduct> products = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProduct product = readProduct(cursor);
            // The unit is looked up once per row; when no unit matches, baseUnitName stays unset.
            SdkProductUnit unit = ProductUnitManager.getInstance().getByUid(product.getBaseUnitUid());
            if (unit != null) {
                product.setBaseUnitName(unit.getName());
            }
            products.add(product);
        }
        cursor.close();
        return products;
    }

    /** The product's stock as the back end holds it now. */
    public void updateStock(long productUid, BigDecimal stock) {
        ContentValues values = new ContentValues();
        // toPlainString keeps the text free of exponent form, for example a stock of 1E+2 is
        // written as "100".
        values.put("stock", stock.toPlainString());
        db.update(tableName, values, "uid=?", new String[]{String.valueOf(productUid)});
    }

    public SdkProduct findProductByUid(long uid) {
        // uid is UNIQUE in this table, so this yields at most one product.
        return queryProduct("uid=?", new String[]{String.valueOf(uid)});
    }

    /** The enabled product with this barcode, or null. */
    public SdkProduct queryByBarcode(String barcode) {
        // The enable flag is bound as the string "1" like the barcode, since the argument array
        // holds only strings.
        return queryProduct("barcode=? AND enable=?", new String[]{barcode, "1"});
    }

    /** Enabled products of these categories. */
    public Cursor getCursorByCategories(List<Long> categoryUids) {
        // The where start always ends in " AND ", so inCategories completes the clause; an empty
        // list yields "IN ()".
        return queryCursor(getProductWhereClause(false, true) + inCategories(categoryUids), null, null);
    }

    public Cursor getCursorByCategoriesLimit(List<Long> categoryUids, int limit) {
        return queryCursor(getProductWhereClause(false, true) + inCategories(categoryUids), null, String.valueOf(limit));
    }

    /** Enabled products of these categories whose base unit is unitUid. */
    public Cursor getCursorByCategoriesAndParent(List<Long> categoryUids, long unitUid, int limit) {
        // Only the unit uid is bound; the category uids are written into the SQL as numbers by
        // inCategories.
        return queryCursor(getProductWhereClause(false, true) + "product.baseUnitUid=? AND " + inCategories(categoryUids),
                new String[]{String.valueOf(unitUid)}, String.valueOf(limit));
    }

    /** Enabled products of the category parentUid and of its subcategories. */
    public Cursor getCursorByParentUid(long parentUid) {
        String uid = String.valueOf(parentUid);
        // Both placeholders take the same uid: once for products of the category itself and once
        // for products of its direct subcategories. Deeper levels are not included.
        return queryCursor(getProductWhereClause(false, true)
                        + "(product.categoryUid=? OR product.categoryUid IN (SELECT uid FROM category WHERE parentUid=?))",
                new String[]{uid, uid}, null);
    }

    /**
     * The start of a where clause on product, each condition followed by " AND ": enabled products
     * only unless showDisabled, and without the products of disabled categories unless
     * showHiddenCategoryProducts.
     */
    public String getProductWhereClause(boolean showDisabled, boolean showHiddenCategoryProducts) {
        // Example: (false, false) gives "product.enable=1 AND product.categoryUid NOT IN (SELECT
        // uid FROM category WHERE enable=0) AND ", while (true, true) gives an empty string, so a
        // caller can append its own condition either way.
        String where = showDisabled ? "" : "product.enable=1 AND ";
        if (!showHiddenCategoryProducts) {
            where += "product.categoryUid NOT IN (SELECT uid FROM category WHERE enable=0) AND ";
        }
        return where;
    }

    /**
     * Products whose barcode, name or pinyin holds the keyword, under the where start from
     * getProductWhereClause; at most limit rows from offset, barcode matches first. mode is the
     * app's selling mode, which the search does not depend on.
     */
    public Cursor searchProductCursor(String keyword, int offset, String where, int limit, int mode) {
        // The keyword is wrapped in % so that it matches anywhere in the text; a % or _ inside the
        // keyword also acts as a wildcard.
        String like = "%" + keyword + "%";
        // (product.barcode LIKE ?) is 1 for a barcode hit and 0 otherwise, so barcode hits sort
        // first, then by id. limit and offset are written in as numbers; for example, limit 20
        // with offset 40 returns the third page of 20.
        return db.rawQuery("SELECT * FROM product WHERE " + where
                        + "(product.barcode LIKE ? OR product.name LIKE ? OR product.pinyin LIKE ?)"
                        + " ORDER BY (product.barcode LIKE ?) DESC, product.id LIMIT " + limit + " OFFSET " + offset,
                new String[]{like, like, like, like});
    }

    /** Writes a product's stock (and buy price, when given) after an unpack; the rows changed. */
    public int updateCaseResult(SdkCaseProductResponse result) {
        ContentValues values = new ContentValues();
        // A null stock is written as SQL NULL, while a null buy price leaves the stored buy price
        // unchanged.
        values.put("stock", result.getStock() == null ? null : result.getStock().toPlainString());
        if (result.getBuyPrice() != null) {
            values.put("buyPrice", result.getBuyPrice().toPlainString());
        }
        // A result whose uid has no row changes nothing and returns 0.
        return db.update(tableName, values, "uid=?", new String[]{String.valueOf(result.getProductUid())});
    }

    /** Reads one product row of a product cursor. */
    public SdkProduct readProduct(Cursor cursor) {
        // The cursor must carry every product column, as the SELECT * queries here do, or
        // getColumnIndexOrThrow throws.
        SdkProduct product = new SdkProduct(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
        product.setCategoryUid(cursor.getLong(cursor.getColumnIndexOrThrow("categoryUid")));
        product.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        product.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow("barcode")));
        product.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("pinyin")));
        product.setBuyPrice(decimal(cursor, "buyPrice"));
        product.setSellPrice(decimal(cursor, "sellPrice"));
        product.setCustomerPrice(decimal(cursor, "customerPrice"));
        product.setIsCustomerDiscount(cursor.getInt(cursor.getColumnIndexOrThrow("isCustomerDiscount")));
        product.setStock(decimal(cursor, "stock"));
        product.setIsPoint(cursor.getInt(cursor.getColumnIndexOrThrow("isPoint")));
        product.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
        product.setBaseUnitUid(cursor.getLong(cursor.getColumnIndexOrThrow("baseUnitUid")));
        product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        product.setAttribute1(cursor.getString(cursor.getColumnIndexOrThrow("attribute1")));
        product.setAttribute2(cursor.getString(cursor.getColumnIndexOrThrow("attribute2")));
        product.setAttribute3(cursor.getString(cursor.getColumnIndexOrThrow("attribute3")));
        product.setAttribute4(cursor.getString(cursor.getColumnIndexOrThrow("attribute4")));
        product.setAttribute5(cursor.getString(cursor.getColumnIndexOrThrow("attribute5")));
        product.setAttribute6(cursor.getString(cursor.getColumnIndexOrThrow("attribute6")));
        return product;
    }

    private Cursor queryCursor(String where, String[] args, String limit) {
        // Rows are always ordered by id, so the limit takes the lowest ids first.
        return db.rawQuery("SELECT * FROM product WHERE " + where + " ORDER BY product.id"
                + (limit == null ? "" : " LIMIT " + limit), args);
    }

    private static String inCategories(List<Long> categoryUids) {
        StringBuilder sb = new StringBuilder("product.categoryUid IN (");
        for (int i = 0; i < categoryUids.size(); i++) {
            // For example, [3, 7] becomes "product.categoryUid IN (3,7)"; the uids are written as
            // numbers, not bound.
            sb.append(i == 0 ? "" : ",").append(categoryUids.get(i).longValue());
        }
        return sb.append(")").toString();
    }

    private static BigDecimal decimal(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // A NULL column stays null; any other text is parsed exactly into a BigDecimal.
        return value == null ? null : new BigDecimal(value);
    }
}
