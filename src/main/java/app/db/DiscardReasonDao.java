/*
 * Stores the reasons that kitchen discards can be booked under, one row per uid in the
 * discardReason table, and reads them back as SdkDiscardReason objects. The single instance is
 * created on first request. createTable must have run before query is called. query takes a raw
 * where clause with its bound arguments and returns the matching rows in id order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkDiscardReason;

/**
 * The reasons kitchen discards are booked under.
 */
public class DiscardReasonDao extends BaseDao {
    private static DiscardReasonDao instance;

    private DiscardReasonDao() {
        // query reads through tableName, so this must stay equal to the table name used in
        // createTable.
        tableName = "discardReason";
    }

    public static synchronized DiscardReasonDao getInstance() {
        if (instance == null) {
            instance = new DiscardReasonDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS discardReason (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,detail TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public List<SdkDiscardReason> query(String where, String[] args) {
        List<SdkDiscardReason> reasons = new ArrayList<>();
        // The null column list selects every column, so the column lookups below find uid, detail
        // and enable; the cursor is closed only after all rows are copied.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkDiscardReason reason = new SdkDiscardReason();
            reason.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            reason.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("detail")));
            reason.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            reasons.add(reason);
        }
        cursor.close();
        return reasons;
    }
}
