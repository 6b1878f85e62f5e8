/*
 * Creates the payMethodCode table and lists every code stored in it.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;

/**
 * Codes of the pay methods the store has chosen to list on their own at handover, whatever their
 * enable state (table payMethodCode).
 */
public class TablePayMethodCode extends BaseDao {
    private static final TablePayMethodCode INSTANCE = new TablePayMethodCode();

    private TablePayMethodCode() {
        tableName = "payMethodCode";
    }

    public static TablePayMethodCode getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        // The table holds only an id and a code, with no uniqueness, so a code stored twice is
        // listed twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,code INTEGER);");
        return true;
    }

    public List<Integer> getCodes() {
        List<Integer> codes = new ArrayList<>();
        // There is no filter, so every row is returned in insertion order, and an empty table
        // gives an empty list.
        Cursor cursor = db.query(tableName, new String[]{"code"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            codes.add(cursor.getInt(0));
        }
        cursor.close();
        return codes;
    }
}
