/*
 * Stores product color and size entries in productColorSizeBase and reads them back as
 * SdkProductColorSize objects. A lazily created singleton keeps the database handle, which
 * createTable fetches again before creating the table. insert copies the fields of a sync entity
 * into a new row. query walks the cursor and turns each row into an object through
 * readProductColorSize.
 */
package app.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import cn.leapad.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 款式颜色尺寸Dao
 */
public class ProductColorSizeDao {
    private static ProductColorSizeDao instance;

    private SQLiteDatabase db;

    private ProductColorSizeDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao();
        }

        return instance;
    }

    /**
     * Columns 0 to 5 are read by position, so they rely on the table order id, userId, name,
     * pinyin, type, number. sortNo and orderNumber are looked up by name; sortNo stays null when that
     * column is absent or NULL, and orderNumber stays 0 when its column is absent.
     */
    @NonNull
    private SdkProductColorSize readProductColorSize(Cursor cursor) {
        int id = cursor.getInt(0);
        int userId = cursor.getInt(1);
        String name = cursor.getString(2);
        String pinyin = cursor.getString(3);
        int type = cursor.getInt(4);
        String number = cursor.getString(5);
        int sortNoColumn = cursor.getColumnIndex("sortNo");
        Integer sortNo = sortNoColumn != -1 && !cursor.isNull(sortNoColumn) ? Integer.valueOf(cursor.getInt(sortNoColumn)) : null;
        int orderNumberColumn = cursor.getColumnIndex("orderNumber");
        int orderNumber = orderNumberColumn != -1 ? cursor.getInt(orderNumberColumn) : 0;
        SdkProductColorSize productColorSize = new SdkProductColorSize();
        productColorSize.setId(id);
        productColorSize.setUserId(userId);
        productColorSize.setName(name);
        productColorSize.setPinyin(pinyin);
        productColorSize.setType(type);
        productColorSize.setNumber(number);
        productColorSize.setSortNo(sortNo);
        productColorSize.setOrderNumber(orderNumber);
        return productColorSize;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // id is a plain INTEGER PRIMARY KEY and insert supplies no id, so SQLite picks the key.
        // This schema has no orderNumber column, so every row read back here gets orderNumber 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeBase (id INTEGER PRIMARY KEY,userId INTEGER,name TEXT,pinyin TEXT,type INTEGER DEFAULT 1,number NVARCHAR,sortNo INTEGER DEFAULT NULL);");

        return true;
    }

    /**
     * Synchronized on the instance, so inserts from different threads run one at a time through
     * the shared handle.
     */
    public synchronized void insert(SyncProductColorSizeBase syncProductColorSizeBase) {
        ContentValues cv = new ContentValues();
        cv.put("userId", syncProductColorSizeBase.getUserId());
        cv.put("name", syncProductColorSizeBase.getName());
        cv.put("pinyin", syncProductColorSizeBase.getPinyin());
        cv.put("type", syncProductColorSizeBase.getType());
        cv.put("number", syncProductColorSizeBase.getNumber());
        cv.put("sortNo", syncProductColorSizeBase.getSortNo());

        //执行插入
        db.insert("productColorSizeBase", null, cv);
    }

    public ArrayList<SdkProductColorSize> query(String selection, String[] selectionArgs) {
        ArrayList<SdkProductColorSize> sdkProductColorSizeList = new ArrayList<>();
        // No sort order is given, so SQLite decides the order of the results. A null selection
        // returns every row.
        Cursor cursor = db.query("productColorSizeBase", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标位于结果集末尾，返回一个真值
                while (!cursor.isAfterLast()) {
                    SdkProductColorSize productColorSize = readProductColorSize(cursor);
                    sdkProductColorSizeList.add(productColorSize);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not any row was read.
            cursor.close();
        }

        return sdkProductColorSizeList;
    }
}
