/*
 * Stores and reads product stock occupation details in SQLite, keyed by a unique uid. save first
 * tries updateState and falls back to insert. insertAll runs a list of save calls inside one
 * transaction, so the batch commits together or rolls back. query maps each row back to an object
 * by column position, so the column order in createTable and the constructor's argument order must
 * stay in step. updateStateBatch writes one given state to every listed uid.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.NumberUtil

object ProductStockOccupationDetailDao : BaseDao() {
    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        // Unlike ProductOrderAllocationTaskDao, this method does not assign db itself, so db must
        // already be usable when it runs.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uid INTEGER," +//uid
                    "userId INT(10)," +
                    "productUid INTEGER," +//商品uid
                    "batchNO VARCHAR DEFAULT NULL," +//批次号
                    "operationType INT," +//库存操作类型
                    "orderType SMALLINT(2)," +
                    "orderSn VARCHAR DEFAULT NULL," +//订单流水号
                    "stockChangeNum decimal(10,5) DEFAULT NULL," +
                    "createDatetime DATETIME DEFAULT NULL," +//创建时间
                    "state SMALLINT(2)," +
                    "UNIQUE(uid));"
        )
        // This gives the index name "productStockOccupationDetailProductUidIdx". The index serves
        // lookups filtered by productUid.
        val indexName = tableName + "ProductUidIdx"
        db.execSQL("CREATE INDEX IF NOT EXISTS $indexName ON $tableName (productUid);")
        return true
    }

    /**
     * Matches on uid and writes only the state column. It returns true when at least one row
     * matched, and save relies on that to tell whether the record already exists.
     */
    fun updateState(data: ProductStockOccupationDetail): Boolean {
        val cv = ContentValues()
        cv.put("state", data.state)
        return db.update(tableName, cv, "uid=?", arrayOf(data.uid.toString())) > 0
    }

    fun insert(data: ProductStockOccupationDetail): Boolean {
        val cv = ContentValues()
        cv.put("uid", data.uid)
        cv.put("userId", data.userId)
        cv.put("productUid", data.productUid)
        cv.put("batchNO", data.batchNO)
        cv.put("operationType", data.operationType)
        cv.put("orderType", data.orderType)
        cv.put("orderSn", data.orderSn)
        // The decimal is stored as text from NumberUtil, and query turns it back with
        // NumberUtil.parseDecimal.
        cv.put("stockChangeNum", NumberUtil.toDecimalString(data.stockChangeNum))
        cv.put("createDatetime", data.createDatetime)
        cv.put("state", data.state)
        // SQLiteDatabase.insert returns -1 on failure, for example on a duplicate uid, so that
        // case gives false.
        return db.insert(tableName, null, cv) > -1
    }

    /**
     * A null list does nothing. If save throws, endTransaction runs without
     * setTransactionSuccessful and the whole batch rolls back. A false return from save does not
     * stop the loop.
     */
    fun insertAll(data: List<ProductStockOccupationDetail>?) {
        if (data != null) {
            try {
                db.beginTransaction()
                for (p in data) {
                    save(p)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    fun save(data: ProductStockOccupationDetail): Boolean {
        // When the uid already exists, only state is written. The other fields of data are left as
        // they are stored.
        if (updateState(data)) return true
        return insert(data)
    }

    fun query(searchKeywords: String?, searchArgs: Array<String>?): List<ProductStockOccupationDetail> {
        val list = ArrayList<ProductStockOccupationDetail>()
        // The limit "100" returns at most 100 rows, and since no ORDER BY is given their order is
        // not fixed.
        val cursor = db.query(tableName, null, searchKeywords, searchArgs, null, null, null, "100")
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // Column 0 (id) is skipped. Indices 1 to 10 follow the DDL order from uid to
                    // state, in the constructor's argument order.
                    val psd = ProductStockOccupationDetail(
                        cursor.getLong(1), cursor.getInt(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
                        cursor.getString(7), NumberUtil.parseDecimal(cursor.getString(8)),
                        cursor.getString(9), cursor.getInt(10)
                    )
                    list.add(psd)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

    /**
     * The state argument replaces each item's own state. Update counts are ignored, so uids with
     * no row are silently skipped, and a null list does nothing.
     */
    fun updateStateBatch(data: List<ProductStockOccupationDetail>?, state: Int) {
        if (data != null) {
            try {
                db.beginTransaction()
                for (p in data) {
                    val cv = ContentValues()
                    cv.put("state", state)
                    db.update(tableName, cv, "uid=?", arrayOf(p.uid.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

}
