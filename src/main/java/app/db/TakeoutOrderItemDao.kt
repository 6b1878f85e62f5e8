/*
 * Persists takeout order line items in SQLite, one row per item id supplied by the caller.
 * buildValues turns an Item into column values: decimals become text through NumberUtil, and the
 * attribute list is normalised and then written as JSON. update and insert both write exactly that
 * set. query mostly reverses the mapping by fixed column position, so the column order in
 * createTable must match the indices read there. Only productBuyPrice and productPackageUid are
 * looked up by name. Attributes are normalised both before saving and after loading.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.QuantityFormat
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.Item

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

object TakeoutOrderItemDao : BaseDao() {
    init {
        tableName = "takeoutorderItem";
    }

    /**
     * The TypeToken subclass keeps the generic type List<ItemAttribute>, so Gson can turn the
     * stored JSON back into a typed list instead of untyped maps.
     */
    internal class ItemAttributeListType : TypeToken<List<ItemAttribute>>()

    private fun buildValues(data: Item): ContentValues {
        val values = ContentValues()
        /**
         * id is written explicitly, so the primary key comes from the Item. Inserting the same id
         * a second time fails.
         */
        values.put("id", data.id)
        values.put("orderId", data.orderId)
        values.put("productUid", data.productUid)
        values.put("productName", data.productName)
        values.put("productBarcode", data.productBarcode)
        values.put("productQuantity", NumberUtil.toDecimalString(data.productQuantity))
        values.put("productPrice", NumberUtil.toDecimalString(data.productPrice))
        /**
         * eShopSellPrice (position 7) is a separate column from productEShopSellPrice (position
         * 10). Each one is written and read on its own.
         */
        values.put("eShopSellPrice", NumberUtil.toDecimalString(data.eshopSellPrice))
        /**
         * query reads the buy price back by name through CursorUtil.getDecimal rather than by
         * position.
         */
        values.put("productBuyPrice", NumberUtil.toDecimalString(data.productBuyPrice))
        values.put("productSellPrice", NumberUtil.toDecimalString(data.productSellPrice))
        values.put("productEShopSellPrice", NumberUtil.toDecimalString(data.productEShopSellPrice))
        values.put("isCustomerDiscount", data.isCustomerDiscount)
        values.put("customerDiscount", NumberUtil.toDecimalString(data.customerDiscount))
        values.put("customerPrice", NumberUtil.toDecimalString(data.customerPrice))
        values.put("promotionRuleUid", data.promotionRuleUid)
        /**
         * The customerPoint field goes into the isCustomerPoint column, and query reads it back as
         * true only when the value is 1.
         */
        values.put("isCustomerPoint", data.customerPoint)
        values.put("comment", data.comment)
        values.put("boxNum", data.boxNum)
        values.put("boxPrice", NumberUtil.toDecimalString(data.boxPrice))
        values.put("unit", data.unit)
        values.put("manualDiscount", NumberUtil.toDecimalString(data.manualDiscount))
        values.put("productTotalProfit", NumberUtil.toDecimalString(data.productTotalProfit))
        values.put("productTotalAmount", NumberUtil.toDecimalString(data.productTotalAmount))
        values.put("productDiscount", NumberUtil.toDecimalString(data.productDiscount))
        values.put("discountTypes", data.discountTypes)
        /**
         * The attributes are normalised with QuantityFormat right before serialisation, and query
         * runs the same normalisation after parsing.
         */
        QuantityFormat.normalizeAttributes(data.attributes)
        /**
         * Gson writes a null list as the text null rather than leaving the column to its default
         * '[]'. query then parses that text back to null.
         */
        values.put("orderItemAttributes", GsonUtil.getGson().toJson(data.attributes))
        values.put("packageNo", data.packageNo)
        values.put("appliedCustomerPassProductUid", data.appliedCustomerPassProductUid)
        values.put("isNeedPackage", data.isNeedPackage)
        values.put("sceneMarketingRule", data.sceneMarketingRule)
        values.put("state", data.state)
        values.put("packageComboGroupUid", data.packageComboGroupUid)
        values.put("packageCount", NumberUtil.toDecimalString(data.packageCount))
        values.put("packageUid", data.packageUid)
        values.put("cartId", data.cartId)
        values.put("productPackageUid", data.productPackageUid)
        values.put("takeAwayNum", NumberUtil.toDecimalString(data.takeAwayNum))
        /**
         * totalAmount is put only when it is non-null. An update then keeps the stored value, and
         * an insert leaves the column at its default of NULL.
         */
        if (data.totalAmount != null) {
            values.put("totalAmount", NumberUtil.toDecimalString(data.totalAmount))
        }
        return values
    }

    override fun createTable(): Boolean {
        // Every column below has a fixed position from 0 (id) to 37 (totalAmount), and query reads
        // by these positions. New columns must therefore go at the end, or query's indices must be
        // shifted to match.
        val creationDdl = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId VARCHAR(127),
            productPackageUid INT(19) DEFAULT NULL,
            takeAwayNum DECIMAL(10,5) DEFAULT '0',
            totalAmount DECIMAL(10,5) DEFAULT NULL
            );
        """.trimIndent()
        db.execSQL(creationDdl)
        // Indexes on productName and orderId speed up queries filtered by those columns, for
        // example all items of one order.
        db.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemProductNameIds` ON `$tableName` (`productName`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemOrderId` ON `$tableName` (`orderId`);")
        return true
    }

    fun update(data: Item): Boolean {
        // Matches on id and rewrites every column that buildValues supplies. It returns true only
        // if a row with that id existed, so a false result tells the caller to insert instead.
        return db.update(tableName, buildValues(data), "id=?", arrayOf(data.id.toString())) > 0
    }

    fun insert(data: Item) {
        // The insert result is ignored, so a failure such as a duplicate id is not reported to the
        // caller.
        db.insert(tableName, null, buildValues(data))
    }


    fun query(wheres: String?, args: Array<String>?): List<Item> {
        val list = ArrayList<Item>()
        // No limit or ORDER BY is given, so every matching row is read, in the order SQLite
        // returns them.
        val cursor = db.query(tableName, null, wheres, args, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val item = Item()
                    // Indices follow the DDL: 0 is id, 1 is orderId, and so on up to 37 for
                    // totalAmount.
                    item.id = it.getLong(0)
                    item.orderId = it.getLong(1)
                    item.productUid = it.getLong(2)
                    item.productName = it.getString(3)
                    item.productBarcode = it.getString(4)
                    item.productQuantity = NumberUtil.parseDecimal(it.getString(5))
                    item.productPrice = NumberUtil.parseDecimal(it.getString(6))
                    item.eshopSellPrice = NumberUtil.parseDecimal(it.getString(7))

                    // Position 8 is looked up by name here instead of by index.
                    item.productBuyPrice = CursorUtil.getDecimal(it, "productBuyPrice")
                    item.productSellPrice = NumberUtil.parseDecimal(it.getString(9))
                    item.productEShopSellPrice = NumberUtil.parseDecimal(it.getString(10))
                    // Stored ints map to booleans by equality with 1, so 0 or any other value
                    // gives false.
                    item.isCustomerDiscount = it.getInt(11) == 1
                    item.customerDiscount = NumberUtil.parseDecimal(it.getString(12))

                    item.customerPrice = NumberUtil.parseDecimal(it.getString(13))
                    item.promotionRuleUid = it.getLong(14)
                    item.customerPoint = it.getInt(15) == 1
                    item.comment = it.getString(16)
                    item.boxNum = it.getInt(17)
                    item.boxPrice = NumberUtil.parseDecimal(it.getString(18))
                    item.unit = it.getString(19)
                    item.manualDiscount = NumberUtil.parseDecimal(it.getString(20))
                    item.productTotalProfit = NumberUtil.parseDecimal(it.getString(21))
                    item.productTotalAmount = NumberUtil.parseDecimal(it.getString(22))
                    item.productDiscount = NumberUtil.parseDecimal(it.getString(23))
                    item.discountTypes = it.getString(24)
                    var type: Type = ItemAttributeListType().type
                    // Column 25 holds the JSON written by buildValues; for example, [] gives an
                    // empty list.
                    item.attributes = GsonUtil.getGson().fromJson(it.getString(25), type)
                    QuantityFormat.normalizeAttributes(item.attributes)
                    item.packageNo = it.getString(26)
                    item.appliedCustomerPassProductUid = it.getLong(27)
                    item.isNeedPackage = it.getInt(28)
                    item.sceneMarketingRule = it.getString(29)
                    item.state = it.getInt(30)
                    item.packageComboGroupUid = it.getLong(31)
                    item.packageCount = NumberUtil.parseDecimal(it.getString(32))
                    item.packageUid = it.getLong(33)
                    item.cartId = it.getString(34)

                    // getColumnIndex returns -1 when the column is absent. In that case
                    // productPackageUid keeps the Item's default, and otherwise it is read from
                    // position 35.
                    val pkgUidIndex = it.getColumnIndex("productPackageUid")
                    if (pkgUidIndex != -1) {
                        item.productPackageUid = it.getLong(pkgUidIndex)
                    }
                    // Position 36 is read by index even though position 35 is looked up by name
                    // above.
                    item.takeAwayNum = NumberUtil.parseDecimal(it.getString(36))
                    // The NULL check leaves totalAmount unset for rows that were written without
                    // it, which matches the null skip in buildValues.
                    if (!it.isNull(37)) {
                        item.totalAmount = NumberUtil.parseDecimal(it.getString(37))
                    }
                    list.add(item)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }



}
