/*
 * Persists product request items in the flow_request_item table, one row per pair of request uid
 * and product uid, and rebuilds SdkProductRequestItem objects from those rows. A lazily created
 * singleton holds the database handle, and createTable fetches that handle again before creating
 * the table. The write methods expect that table to exist already. insert, update and delete all
 * match rows on requestUid plus productUid. query maps rows back by column position, ordered by
 * id, and fills in a blank product name from ProductDataManager.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.ProductRequestAllocationItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * @desc 补货调拨明细 Data access object(dao)
 */
public class FlowRequestItemDao {

    private static FlowRequestItemDao instance;

    /**
     * Handle taken from DatabaseHelper at construction and taken again by createTable; every read
     * and write in this class goes through it.
     */
    private SQLiteDatabase db;

    private FlowRequestItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized on the class, so concurrent first callers still end up sharing one instance.
     */
    public static synchronized FlowRequestItemDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(requestUid, productUid) means a second insert for the same request and product
        // fails instead of adding a row. query reads columns by position, so this column order
        // must not change.
        db.execSQL("CREATE TABLE IF NOT EXISTS flow_request_item " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,requestUid INTEGER,productUid INTEGER," +
                "quantity decimal(10,5),supplierUid INTEGER,productName TEXT,productAttr1 TEXT,productAttr2 TEXT,productBuyPrice decimal(10,5)," +
                "productSellPrice decimal(10,5),productUnitUid INTEGER,productUnitName TEXT,productRequestId INTEGER,productRequestItemId INTEGER," +
                "sortingQty decimal(10,5),sortingProductUnitUid INTEGER,userId INTEGER,productUnitPrice decimal(10,5) DEFAULT NULL,UNIQUE(requestUid, productUid));");
        return true;
    }

    public synchronized void delete(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        // Unlike update, this needs a non-null request, because the request uid comes only from
        // sdkProductRequest. Both uids are turned into strings for the bind arguments.
        db.delete("flow_request_item", "requestUid=? AND productUid = ?", new String[]{"" + sdkProductRequest.getUid(), "" + sdkProductRequestItem.getProductUid()});
    }

    public synchronized void update(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        // With no request object, the item's own requestUid is used. For example, an item with
        // requestUid 5 and productUid 9 updates the row (5, 9).
        long requestUid = sdkProductRequest != null ? sdkProductRequest.getUid() : sdkProductRequestItem.getRequestUid();

        ContentValues cv = new ContentValues();
        cv.put("requestUid", requestUid);
        cv.put("productUid", sdkProductRequestItem.getProductUid());
        // Decimal values are stored as strings made by NumberUtil.toDecimalString, and query
        // parses them back with NumberUtil.parseDecimal.
        cv.put("quantity", NumberUtil.toDecimalString(sdkProductRequestItem.getQuantity()));
        cv.put("supplierUid", sdkProductRequestItem.getSupplierUid());
        cv.put("productName", sdkProductRequestItem.getProductName());
        cv.put("productAttr1", sdkProductRequestItem.getProductAttr1());
        cv.put("productAttr2", sdkProductRequestItem.getProductAttr2());
        cv.put("productBuyPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductBuyPrice()));
        cv.put("productSellPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductSellPrice()));
        cv.put("productUnitUid", sdkProductRequestItem.getProductUnitUid());
        cv.put("productUnitName", sdkProductRequestItem.getProductUnitName());
        cv.put("productRequestId", sdkProductRequestItem.getProductRequestId());
        cv.put("productRequestItemId", sdkProductRequestItem.getProductRequestItemId());
        // sortingQty and its unit come from the item's own fields here, whereas insert takes them
        // from the first allocation item.
        cv.put("sortingQty", NumberUtil.toDecimalString(sdkProductRequestItem.getSortingQty()));
        cv.put("sortingProductUnitUid", sdkProductRequestItem.getSortingProductUnitUid());
        cv.put("userId", sdkProductRequestItem.getUserId());
        // A null unit price is left out of the ContentValues, so the stored value stays as it was
        // rather than being cleared.
        if(sdkProductRequestItem.getProductUnitPrice() != null) {
            cv.put("productUnitPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductUnitPrice()));
        }

        // Only existing rows change; when no row matches the pair, nothing is written and no row
        // is added.
        db.update("flow_request_item", cv, "requestUid=? AND productUid = ?", new String[]{"" + requestUid, "" + sdkProductRequestItem.getProductUid()});
    }

    public synchronized void insert(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        ContentValues cv = new ContentValues();
        // The request uid always comes from the request object here, not from the item's
        // requestUid.
        cv.put("requestUid", sdkProductRequest.getUid());
        cv.put("productUid", sdkProductRequestItem.getProductUid());
        cv.put("quantity", NumberUtil.toDecimalString(sdkProductRequestItem.getQuantity()));
        cv.put("supplierUid", sdkProductRequestItem.getSupplierUid());
        cv.put("productName", sdkProductRequestItem.getProductName());
        cv.put("productAttr1", sdkProductRequestItem.getProductAttr1());
        cv.put("productAttr2", sdkProductRequestItem.getProductAttr2());
        cv.put("productBuyPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductBuyPrice()));
        cv.put("productSellPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductSellPrice()));
        cv.put("productUnitUid", sdkProductRequestItem.getProductUnitUid());
        cv.put("productUnitName", sdkProductRequestItem.getProductUnitName());
        cv.put("productRequestId", sdkProductRequestItem.getProductRequestId());
        cv.put("productRequestItemId", sdkProductRequestItem.getProductRequestItemId());
        // Only the first allocation item is used. With a null or empty list, sortingQty and
        // sortingProductUnitUid are left out and stay NULL in the new row.
        if (ListUtils.isNotEmpty(sdkProductRequestItem.getProductRequestAllocationItemList())) {
            ProductRequestAllocationItem allocationItem = sdkProductRequestItem.getProductRequestAllocationItemList().get(0);
            cv.put("sortingQty", NumberUtil.toDecimalString(allocationItem.getAllocationQuantity()));
            cv.put("sortingProductUnitUid", allocationItem.getAllocationProductUnitUid());
        }

        cv.put("userId", sdkProductRequestItem.getUserId());
        // A null unit price is left out, so the column takes its DEFAULT NULL.
        if(sdkProductRequestItem.getProductUnitPrice() != null) {
            cv.put("productUnitPrice", NumberUtil.toDecimalString(sdkProductRequestItem.getProductUnitPrice()));
        }

        db.insert("flow_request_item", null, cv);
    }

    //查询
    public List<SdkProductRequestItem> query(String where, String[] values) {
        List<SdkProductRequestItem> list = new LinkedList<>();

        // where and values go straight into the query, so a null where returns every row. Ordering
        // by id returns rows in the order they were inserted.
        Cursor cursor = db.query("flow_request_item", null, where, values, null, null, "id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标位于结果集末尾，返回一个真值
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id and is skipped; indexes 1 to 17 follow the column order in
                    // createTable.
                    long requestUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    String quantityStr = cursor.getString(3);
                    long supplierUid = cursor.getLong(4);
                    String productName = cursor.getString(5);
                    String productAttr1 = cursor.getString(6);
                    String productAttr2 = cursor.getString(7);
                    BigDecimal productBuyPrice = CursorUtil.getDecimal(cursor, "productBuyPrice");
                    String productSellPriceStr = cursor.getString(9);
                    Long productUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    long productRequestId = cursor.getLong(12);
                    long productRequestItemId = cursor.getLong(13);
                    String sortingQtyStr = cursor.getString(14);
                    long sortingProductUnitUid = cursor.getLong(15);
                    long userId = cursor.getLong(16);
                    BigDecimal productUnitPrice = null;
                    // The isNull check keeps productUnitPrice null for rows stored without a unit
                    // price, instead of parsing a missing value.
                    if(!cursor.isNull(17)) {
                        String productUnitPriceStr = cursor.getString(17);
                        productUnitPrice = NumberUtil.parseDecimal(productUnitPriceStr);
                    }

                    // A missing sell price falls back to the buy price. For example, a buy price
                    // of 3.5 with a NULL sell price gives an item whose sell price is 3.5.
                    if (productSellPriceStr == null) {
                        productSellPriceStr = NumberUtil.toDecimalString(productBuyPrice);
                    }

                    //品名为空时从商品表补全
                    if (TextUtils.isEmpty(productName)) {
                        // When the product is found, both the name and the unit name are replaced
                        // from the product, even if a unit name was stored. Otherwise only the
                        // name is set, to a localized string, and the stored unit name is kept.
                        SdkProduct tempSdkProduct = ProductDataManager.getInstance().findProductByUid(productUid);

                        if (tempSdkProduct != null) {
                            productName = tempSdkProduct.getName();
                            productUnitName = tempSdkProduct.getBaseUnitName();
                        } else {
                            productName = ManagerApp.getInstance().getString(R.string.product_not_exist);
                        }
                    }

                    SdkProductRequestItem item = new SdkProductRequestItem(productUid, NumberUtil.parseDecimal(quantityStr), supplierUid, productName, productAttr1, productAttr2, productBuyPrice, NumberUtil.parseDecimal(productSellPriceStr));
                    item.setRequestUid(requestUid);
                    item.setProductUnitUid(productUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setProductRequestId(productRequestId);
                    item.setProductRequestItemId(productRequestItemId);
                    item.setSortingQty(NumberUtil.parseDecimal(sortingQtyStr));
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setUserId(userId);
                    item.setProductUnitPrice(productUnitPrice);
                    list.add(item);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows.
            cursor.close();
        }

        return list;
    }
}
