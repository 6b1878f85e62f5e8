/*
 * Keeps one row per notification, with its read status, and reads matching rows back as
 * MessageStatus values through the single shared instance.
 */
package dao;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import cn.valririo.www.mo.MessageStatus;

/**
 * Which notifications this POS has read (status 1).
 */
public class MessageStatusDao extends BaseDao {
    private static MessageStatusDao instance;

    private MessageStatusDao() {
        tableName = "messageStatus";
    }

    public static synchronized MessageStatusDao instance() {
        if (instance == null) {
            instance = new MessageStatusDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(msgUid) allows only one row per message. A plain insert for a message already
        // stored is refused, and INSERT OR REPLACE swaps the old row for the new one.
        db.execSQL("CREATE TABLE IF NOT EXISTS messageStatus (id INTEGER PRIMARY KEY AUTOINCREMENT,msgUid INTEGER,status INT(2) DEFAULT 0,UNIQUE(msgUid));");
        return true;
    }

    /**
     * Returns the rows matching where, with args bound to its ? marks, oldest first by id. A null
     * where returns every row, and no match gives an empty list.
     */
    public ArrayList<MessageStatus> query(String where, String[] args) {
        ArrayList<MessageStatus> statuses = new ArrayList<>();
        Cursor cursor = db.query(tableName, new String[]{"msgUid", "status"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            statuses.add(new MessageStatus(cursor.getLong(0), cursor.getInt(1)));
        }
        cursor.close();
        return statuses;
    }
}
