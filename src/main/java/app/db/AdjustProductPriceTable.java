/*
 * Keeps a table of pending product price adjustments keyed by productUid and copies them into the
 * product table. Rows come in through saveData, which picks insert or update, or through
 * modifyPrice, which changes only the current price. queryPrices and queryPriceJoinProduct read
 * the rows back, and updateProductSellPrices pushes currentPrice and customerPrice onto matching
 * product rows. Every query here uses the db handle that createTable assigns, so createTable has
 * to run before the other methods. getInstance hands out a single shared instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCurrentPrice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class AdjustProductPriceTable extends BaseDao {

    private static AdjustProductPriceTable instance;

    private AdjustProductPriceTable() {
        tableName = "adjustProductPrice";
    }

    /**
     * Creates the shared instance on first use; synchronized so two threads calling it at the same
     * time still get one object.
     */
    public static synchronized AdjustProductPriceTable getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // The other methods all read db, so it is fetched from DatabaseHelper here before the
        // CREATE runs.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS adjustProductPrice ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," // 0
                + "productUid BIGINT(19)," // 1
                + "productBarcode TEXT," // 2
                + "oldPrice decimal(10,5)," // 3
                + "currentPrice decimal(10,5)," // 4
                + "customerPrice decimal(10,5)," // 5
                + "unitName TEXT);"; // 6
        db.execSQL(sql);
        // Adds customerPrice to an existing table that lacks it. When the column is already there,
        // SQLite rejects the ALTER and the exception is swallowed, so this step can run on every
        // start.
        try {
            db.execSQL("ALTER TABLE adjustProductPrice ADD COLUMN customerPrice decimal(10,5)");
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Overwrites every row whose productUid matches and replaces all six data columns. A null
     * customer price on the input is written as NULL rather than left unchanged.
     */
    public synchronized void updateData(SdkCurrentPrice sdkCurrentPrice) {
        AppLog.info("TableAdjustProductPrice editData");

        ContentValues values = new ContentValues();
        values.put("productUid", sdkCurrentPrice.getProductUid());
        values.put("productBarcode", sdkCurrentPrice.getProductBarcode());
        values.put("oldPrice", NumberUtil.formatDecimal(sdkCurrentPrice.getOldPrice()));
        values.put("currentPrice", NumberUtil.formatDecimal(sdkCurrentPrice.getCurrentPrice()));
        values.put("customerPrice", sdkCurrentPrice.getCustomerPrice() == null ? null : NumberUtil.formatDecimal(sdkCurrentPrice.getCustomerPrice()));
        values.put("unitName", sdkCurrentPrice.getUnitName());

        // Rows are matched by productUid, not by id. If no row matches, nothing is written, so
        // callers who may face a new product should go through saveData.
        db.update("adjustProductPrice", values, "productUid=?", new String[]{sdkCurrentPrice.getProductUid() + ""});

        AppLog.info("TableAdjustProductPrice editData ok");
    }

    /**
     * Adds a new row with the same column mapping as updateData. The table has no unique
     * constraint on productUid, so saveData checks for an existing row before calling this.
     */
    public synchronized void insertData(SdkCurrentPrice sdkCurrentPrice) {
        AppLog.info("TableAdjustProductPrice insertData");

        ContentValues values = new ContentValues();
        values.put("productUid", sdkCurrentPrice.getProductUid());
        values.put("productBarcode", sdkCurrentPrice.getProductBarcode());
        values.put("oldPrice", NumberUtil.formatDecimal(sdkCurrentPrice.getOldPrice()));
        values.put("currentPrice", NumberUtil.formatDecimal(sdkCurrentPrice.getCurrentPrice()));
        values.put("customerPrice", sdkCurrentPrice.getCustomerPrice() == null ? null : NumberUtil.formatDecimal(sdkCurrentPrice.getCustomerPrice()));
        values.put("unitName", sdkCurrentPrice.getUnitName());

        db.insert("adjustProductPrice", null, values);

        AppLog.info("TableAdjustProductPrice insertData ok");
    }

    /**
     * Upserts by productUid: exists decides between insertData and updateData. For example, saving
     * product 42 twice leaves one row holding the second call's values.
     */
    public void saveData(SdkCurrentPrice sdkCurrentPrice) {
        if (!exists("productUid=?", new String[]{sdkCurrentPrice.getProductUid() + ""})) {
            insertData(sdkCurrentPrice);
        } else {
            updateData(sdkCurrentPrice);
        }
    }

    /**
     * Changes only currentPrice for the given product and leaves oldPrice, customerPrice and the
     * other columns as they were. No row is created when none matches.
     */
    public synchronized void modifyPrice(long productUid, BigDecimal newCurrentPrice) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("currentPrice", NumberUtil.formatDecimal(newCurrentPrice));

        db.update("adjustProductPrice", values, "productUid=?", new String[]{productUid + ""});

        AppLog.info("TableAdjustProductPrice modifyPrice ok");
    }

    /**
     * sql is the WHERE clause without the keyword, and args fill its ? placeholders; passing null
     * for both returns every row. Columns are looked up by name, so their order in the table does
     * not matter here. An empty result gives an empty list, never null.
     */
    public List<SdkCurrentPrice> queryPrices(String sql, String[] args) {
        ArrayList<SdkCurrentPrice> sdkCurrentPrices = new ArrayList<>();
        Cursor cursor = db.query("adjustProductPrice", null, sql, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    // 创建对象
                    long productUid = cursor.getLong(cursor.getColumnIndex("productUid"));
                    String productBarcode = cursor.getString(cursor.getColumnIndex("productBarcode"));
                    String oldPrice = cursor.getString(cursor.getColumnIndex("oldPrice"));
                    String currentPrice = cursor.getString(cursor.getColumnIndex("currentPrice"));
                    String unitName = cursor.getString(cursor.getColumnIndex("unitName"));
                    // getColumnIndex gives -1 when the cursor has no customerPrice column; the
                    // value then stays null instead of the read throwing.
                    int customerPriceIndex = cursor.getColumnIndex("customerPrice");
                    String customerPrice = null;
                    if (customerPriceIndex >= 0) {
                        customerPrice = cursor.getString(customerPriceIndex);
                    }

                    SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                    sdkCurrentPrice.setProductUid(productUid);
                    sdkCurrentPrice.setProductBarcode(productBarcode);
                    sdkCurrentPrice.setOldPrice(NumberUtil.parseDecimal(oldPrice));
                    sdkCurrentPrice.setCurrentPrice(NumberUtil.parseDecimal(currentPrice));
                    // Both NULL and an empty string leave customerPrice unset on the object, so an
                    // unset price stays distinct from zero.
                    if (!TextUtils.isEmpty(customerPrice)) {
                        sdkCurrentPrice.setCustomerPrice(NumberUtil.parseDecimal(customerPrice));
                    }
                    sdkCurrentPrice.setUnitName(unitName);

                    // 添加到列表
                    sdkCurrentPrices.add(sdkCurrentPrice);

                    // 必须，移到下一个
                    cursor.moveToNext();
                }
            }

            // The cursor is closed only after every row has been copied into plain objects, so
            // nothing in the returned list refers to it.
            cursor.close();
        }

        return sdkCurrentPrices;
    }

    /**
     * Runs two UPDATEs on product, each limited by EXISTS to products that have an adjustment row;
     * all other products keep both prices. The second statement reads only adjustProductPrice and
     * isCustomerDiscount, not the sellPrice the first one just wrote.
     */
    public void updateProductSellPrices() {
        // Each product takes currentPrice from its adjustment row. LIMIT 1 picks one row when
        // several share the same productUid.
        String updatePriceSql = "UPDATE product SET sellPrice= (SELECT adjustProductPrice.currentPrice FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid LIMIT 1) WHERE EXISTS (SELECT * FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid)";
        AppLog.info("updateProductSellPrice sql = " + updatePriceSql);
        db.execSQL(updatePriceSql);

        // 修改商品售价时，也更新customerPrice字段
        String updateCusPrice = "UPDATE product SET customerPrice= CASE WHEN isCustomerDiscount=1 THEN (SELECT adjustProductPrice.currentPrice FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid LIMIT 1) ELSE " +
                "COALESCE((SELECT adjustProductPrice.customerPrice FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid LIMIT 1), customerPrice) END " +
                "WHERE EXISTS (SELECT * FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid)";
        // customerPrice is chosen per product. With isCustomerDiscount=1 it copies the adjusted
        // currentPrice. Otherwise it takes the adjusted customerPrice, and COALESCE keeps the
        // product's own value when that is NULL. For example, a product with isCustomerDiscount=0,
        // customerPrice 9.50 and an adjustment whose customerPrice is NULL keeps 9.50.
        AppLog.info("updateProductSellPrice customerPrice sql = " + updateCusPrice);
        db.execSQL(updateCusPrice);
    }

    @Override
    public void clearAll() {
        // Deletes every row but keeps the table.
        db.delete("adjustProductPrice", null, null);
    }

    /**
     * Returns an open cursor that the caller must close. uid in the join condition resolves to
     * product.uid, because the adjustment table has no uid column. The adjustment's customerPrice
     * is aliased adjustCustomerPrice so it does not collide with product.customerPrice.
     * product.uid is exposed as _id, the column Android's CursorAdapter requires.
     */
    public Cursor queryPriceJoinProduct() {
        return db.query("adjustProductPrice JOIN product ON uid = productUid ", new String[]{"productUid", "name", "productBarcode", "unitName", "sellPrice", "currentPrice", "adjustProductPrice.customerPrice AS adjustCustomerPrice", "product.uid AS _id"}, null, null, null, null, null);
    }
}
