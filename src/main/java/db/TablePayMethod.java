/*
 * Creates the payMethod table and reads its rows into SdkCustomerPayMethod objects holding code,
 * name, display name and enable state.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The store's pay methods as synced (table payMethod): code, names, enable state and whether the
 * method belongs to the device maker's terminal (isOem).
 */
public class TablePayMethod extends BaseDao {
    private static final TablePayMethod INSTANCE = new TablePayMethod();

    private TablePayMethod() {
        tableName = "payMethod";
    }

    public static TablePayMethod getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        // Nothing in the table makes code unique, so two rows may share a code, and query returns
        // both.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code INTEGER,name VARCHAR(64),displayName VARCHAR(64),enable INTEGER,isOem INTEGER DEFAULT 0);");
        return true;
    }

    public List<SdkCustomerPayMethod> query(String where, String[] args) {
        List<SdkCustomerPayMethod> methods = new ArrayList<>();
        // Columns are read by position, so this projection order must match the reads below. Rows
        // come in id order, and a null where gives every pay method.
        Cursor cursor = db.query(tableName, new String[]{"code", "name", "displayName", "enable"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCustomerPayMethod method = new SdkCustomerPayMethod();
            method.setCode(cursor.getInt(0));
            method.setName(cursor.getString(1));
            method.setDisplayName(cursor.getString(2));
            method.setEnable(cursor.getInt(3));
            methods.add(method);
        }
        cursor.close();
        return methods;
    }
}
