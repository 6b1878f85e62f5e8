/*
 * Stores weighing logs in the tagweighlog table and tracks whether each one has been uploaded.
 * queryLogs turns rows into TagWeighLog objects through cursorToLog. updateSentState and
 * incrementUploadCount each change a single log found by uid. The singleton uses double-checked
 * locking, and all three data methods synchronize on that one instance, so their reads and writes
 * do not overlap.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.TagWeighLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TagWeighLogTable {
    // 静态实例
    private static volatile TagWeighLogTable instance;

    /**
     * Reads the current row by position 1 to 20, in the order createTable declares, skipping id at
     * 0. The cursor must be on a valid row and include every column, as a query with null columns
     * gives. quantity and totalAmount are read as text and parsed with NumberUtil. The cursor is
     * neither moved nor closed here.
     */
    @NonNull
    public static TagWeighLog cursorToLog(Cursor cursor) {
        TagWeighLog log = new TagWeighLog();
        long uid = cursor.getLong(1);
        int operateType = cursor.getInt(2);
        String deviceName = cursor.getString(3);
        long cashierUid = cursor.getLong(4);
        String cashierName = cursor.getString(5);
        long productUid = cursor.getLong(6);
        String productName = cursor.getString(7);
        String productBarcode = cursor.getString(8);
        long categoryUid = cursor.getLong(9);
        String categoryName = cursor.getString(10);
        long unitUid = cursor.getLong(11);
        String unitName = cursor.getString(12);
        BigDecimal quantity = NumberUtil.parseDecimal(cursor.getString(13));
        BigDecimal totalAmount = NumberUtil.parseDecimal(cursor.getString(14));
        String remark = cursor.getString(15);
        String operateDateTime = cursor.getString(16);
        String updateDateTime = cursor.getString(17);
        int sentState = cursor.getInt(18);
        int uploadCount = cursor.getInt(19);
        String weightSn = cursor.getString(20);

        log.setUid(uid);
        log.setOperateType(operateType);
        log.setDeviceName(deviceName);
        log.setCashierUid(cashierUid);
        log.setCashierName(cashierName);
        log.setProductUid(productUid);
        log.setProductName(productName);
        log.setProductBarcode(productBarcode);
        log.setCategoryUid(categoryUid);
        log.setCategoryName(categoryName);
        log.setUnitUid(unitUid);
        log.setUnitName(unitName);
        log.setQuantity(quantity);
        log.setTotalAmount(totalAmount);
        log.setRemark(remark);
        log.setOperateDateTime(operateDateTime);
        log.setUpdateDateTime(updateDateTime);
        log.setSentState(sentState);
        log.setUploadCount(uploadCount);
        log.setWeightSn(weightSn);
        return log;
    }

    private SQLiteDatabase database;

    private TagWeighLogTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two objects.
     */
    public static TagWeighLogTable getInstance() {
        if (instance == null) {
            synchronized (TagWeighLogTable.class) {
                if (instance == null) {
                    instance = new TagWeighLogTable();
                }
            }
        }
        return instance;
    }

    public boolean createTable() {
        // database is fetched again here, just as in the constructor.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) rejects a second log with the same uid. uploadCount starts at 0 and weightSn
        // at NULL.
        String sql = "CREATE TABLE IF NOT EXISTS tagweighlog ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "operateType INT(2),"
                + "deviceName VARCHAR(255),"
                + "cashierUid BIGINT(19),"
                + "cashierName VARCHAR(128),"
                + "productUid BIGINT(19),"
                + "productName VARCHAR(255),"
                + "productBarcode VARCHAR(32),"
                + "categoryUid BIGINT(19),"
                + "categoryName VARCHAR(255),"
                + "unitUid BIGINT(19),"
                + "unitName VARCHAR(32),"
                + "quantity decimal(15,6),"
                + "totalAmount decimal(10,2),"
                + "remark VARCHAR(255),"
                + "operateDateTime datetime,"
                + "updateDateTime datetime,"
                + "sentState INT(2),"
                + "uploadCount INT DEFAULT 0,"
                + "weightSn VARCHAR(32) NULL DEFAULT NULL,"
                + "UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }

    /**
     * sql is a WHERE clause without the keyword, and args fill its placeholders. limit is the text
     * of a LIMIT clause, such as "50", or null for no limit. When nothing matches, this returns
     * null instead of an empty list, so callers must check for null.
     */
    public synchronized ArrayList<TagWeighLog> queryLogs(String sql, String[] args, String limit) {
        Cursor cursor = database.query("tagweighlog", null, sql, args, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ArrayList<TagWeighLog> logs = new ArrayList<>();
                // 只有moveToFirst以后才可以读取数据
                while (!cursor.isAfterLast()) {
                    // 创建对象
                    TagWeighLog log = cursorToLog(cursor);
                    // 添加到列表
                    logs.add(log);
                    // 必须，移到下一个
                    cursor.moveToNext();
                }
                // The cursor is closed before returning on both paths, with rows and without.
                cursor.close();
                return logs;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Sets sentState on the log with the given uid; if no row matches, nothing changes.
     */
    public synchronized void updateSentState(long tagWeighLogUid, int sentState) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sentState", sentState);
        database.update("tagweighlog", contentValues, "uid=?", new String[]{tagWeighLogUid + ""});
    }

    /**
     * Writes uploadCount + 1 from the value the caller passes, without reading the stored count.
     * For example, passing 2 stores 3 whatever the row held, so callers should pass the log's
     * current count.
     */
    public synchronized void incrementUploadCount(long tagWeighLogUid, int uploadCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadCount", uploadCount + 1);
        database.update("tagweighlog", contentValues, "uid=?", new String[]{tagWeighLogUid + ""});
    }
}
