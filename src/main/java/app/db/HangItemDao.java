/*
 * Saves and restores the product lines of held receipts in the hangOrderItem table, each row tied
 * to its receipt by hangReceiptUid. insertItems writes one row per product of a HangReceipt, with
 * the numbers stored as text. queryProducts rebuilds Product objects from those rows. For each row
 * it first looks up the current product through ProductDataManager and falls back to the stored
 * copy when the product is gone. Both methods depend on createTable having run.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * The product lines of held receipts (hangOrderItem), keyed by hangReceiptUid.
 */
public class HangItemDao extends BaseDao {
    private static HangItemDao instance;

    private HangItemDao() {
        tableName = "hangOrderItem";
    }

    public static synchronized HangItemDao getInstance() {
        if (instance == null) {
            instance = new HangItemDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS hangOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,hangReceiptUid INTEGER NOT NULL,"
                + "productUid INTEGER,productName TEXT,productBarcode TEXT,sellPrice DECIMAL(10,5),qty DECIMAL(10,5),amount DECIMAL(10,5),"
                + "productUnitUid INTEGER,productUnitName TEXT,remarks TEXT);");
        // The index serves lookups of a receipt's lines, which filter on hangReceiptUid rather
        // than on id.
        db.execSQL("CREATE INDEX IF NOT EXISTS hangOrderItemReceiptUidIdx ON hangOrderItem (hangReceiptUid);");
        return true;
    }

    /** Stores the receipt's products in their order. */
    public void insertItems(HangReceipt receipt) {
        // A receipt without a product list stores nothing; an empty list also stores nothing,
        // because the loop never runs.
        if (receipt.getProducts() == null) {
            return;
        }
        for (Product product : receipt.getProducts()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            ContentValues values = new ContentValues();
            values.put("hangReceiptUid", receipt.getUid());
            values.put("productUid", sdkProduct.getUid());
            values.put("productName", sdkProduct.getName());
            values.put("productBarcode", sdkProduct.getBarcode());
            // Decimals go in as text from NumberUtil.toDecimalString and come back through
            // NumberUtil.parseDecimal in queryProducts, so the two must stay matched.
            values.put("sellPrice", NumberUtil.toDecimalString(sdkProduct.getSellPrice()));
            values.put("qty", NumberUtil.toDecimalString(product.getQty()));
            values.put("amount", NumberUtil.toDecimalString(product.getAmount()));
            values.put("productUnitUid", product.getProductUnitUid());
            values.put("productUnitName", product.getProductUnitName());
            values.put("remarks", product.getRemarks());
            // Each product is its own insert, so rows get rising ids in list order, which
            // queryProducts relies on to restore that order.
            db.insert(tableName, null, values);
        }
    }

    /**
     * The stored lines as products; the product comes from the product table, or from the stored
     * name, barcode and price when it is no longer there.
     */
    public List<Product> queryProducts(String where, String[] args) {
        List<Product> products = new ArrayList<>();
        // Ordering by id returns the lines in the order insertItems wrote them.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            long productUid = cursor.getLong(cursor.getColumnIndexOrThrow("productUid"));
            // A product still in the product table wins, so its current name, barcode and price
            // replace the values saved with the line.
            SdkProduct sdkProduct = ProductDataManager.getInstance().findProductByUid(productUid);
            if (sdkProduct == null) {
                // The stored copy keeps a line readable after its product has been removed; only
                // name, barcode and sell price are restored.
                sdkProduct = new SdkProduct(productUid);
                sdkProduct.setName(cursor.getString(cursor.getColumnIndexOrThrow("productName")));
                sdkProduct.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow("productBarcode")));
                sdkProduct.setSellPrice(NumberUtil.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("sellPrice"))));
            }
            Product product = new Product(sdkProduct, NumberUtil.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("qty"))));
            String amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
            // With no stored amount the Product keeps whatever amount its constructor gave it.
            if (amount != null) {
                product.setAmount(new BigDecimal(amount));
            }
            int unitUid = cursor.getColumnIndexOrThrow("productUnitUid");
            // The isNull check keeps a missing unit as null, because getLong cannot report a null
            // column.
            product.setProductUnitUid(cursor.isNull(unitUid) ? null : cursor.getLong(unitUid));
            product.setProductUnitName(cursor.getString(cursor.getColumnIndexOrThrow("productUnitName")));
            product.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow("remarks")));
            products.add(product);
        }
        cursor.close();
        return products;
    }
}
