/*
 * Keeps kitchen production items for dining-car orders in a local table. insert writes one
 * ProduceOrderItem row, updateState rewrites only its state by uid, and queryItems reads rows back
 * newest first through buildItemFromCursor. That mapper reads columns by position, so the column
 * order in createTable must stay in step with the indexes it uses. Quantity is written as a
 * three-decimal plain string and parsed back into a BigDecimal.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.mo.diningCar.ProduceOrderItem
import com.tencent.wcdb.Cursor
import logging.AppLog
import java.math.BigDecimal

object DiningCarKitchenItemTable : BaseDao() {
    init { tableName = "diningCarKitchenProductItem" }

    /**
     * Index 0 is the autoincrement id and is skipped, so userId starts at 1 and state ends at 11.
     * productUnitName has no column and always comes back empty.
     */
    private fun buildItemFromCursor(cursor: Cursor): ProduceOrderItem {
        return ProduceOrderItem(
            userId = cursor.getInt(1),
            uid = cursor.getLong(2),
            orderUid = cursor.getLong(3),
            productUid = cursor.getLong(4),
            productBarcode = cursor.getString(5),
            productName = cursor.getString(6),
            quantity = cursor.getString(7).toBigDecimal(),
            productUnitUid = cursor.getLong(8),
            productUnitName = "",
            produceDatetime = cursor.getString(9),
            imageUrl = cursor.getString(10),
            state = cursor.getInt(11)
        )
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId INT(10) NOT NULL," +
            "uid BIGINT NOT NULL," +
            "orderUid BIGINT NOT NULL," +
            "productUid BIGINT NOT NULL," +
            "productBarcode VARCHAR(50) NOT NULL," +
            "productName VARCHAR(50) NOT NULL," +
            "quantity DECIMAL(10,3) NOT NULL," +
            "productUnitUid BIGINT NOT NULL," +
            "produceDatetime TEXT," +
            "imageUrl TEXT," +
            "state SMALLINT(2) DEFAULT `0`);")
        return true
    }

    /**
     * Only state is written, and rows are matched on uid rather than id; if no row has that uid,
     * nothing changes.
     */
    open fun updateState(data: ProduceOrderItem) {
        val cv = ContentValues().apply {
            put("state", data.state)
        }
        db.update(tableName, cv, "uid=?", arrayOf(data.uid.toString()))
    }

    open fun insert(data: ProduceOrderItem) {
        val cv = ContentValues().apply {
            put("userId", data.userId)
            put("uid", data.uid)
            put("orderUid", data.orderUid)
            put("productUid", data.productUid)
            put("productBarcode", data.productBarcode)
            put("productName", data.productName)
            // Rounds to three places with exact halves going toward zero: 2.0005 becomes "2.000"
            // and 2.0006 becomes "2.001". toPlainString keeps the text free of exponent notation.
            put("quantity", data.quantity.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString())
            put("productUnitUid", data.productUnitUid)
            put("produceDatetime", data.produceDatetime)
            put("imageUrl", data.imageUrl)
            put("state", data.state)
        }
        // Logs the value returned by insert.
        AppLog.info("dev---->result = ${db.insert(tableName, null, cv)}")
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): MutableList<ProduceOrderItem> {
        val items = mutableListOf<ProduceOrderItem>()
        // The selection and its arguments pass straight through, and a null selection matches
        // every row. Results are sorted on the TEXT column produceDatetime, so the order is string
        // order, capped at 300 rows. A null cursor yields an empty list.
        db.query(tableName, null, searchKeywords, values, null, null, "produceDatetime desc", "300")?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    items.add(buildItemFromCursor(this))
                    moveToNext()
                }
            }
            close()
        }
        return items
    }
}
