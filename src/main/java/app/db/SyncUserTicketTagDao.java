/*
 * Reads ticket tags from the local userTicketTag table into SyncUserTicketTag objects, each with
 * its group uid, name and enable flag. The one instance from getInstance sets the table name that
 * query uses. Rows come back in id order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncUserTicketTag;

/**
 * The tags a ticket can carry.
 */
public class SyncUserTicketTagDao extends BaseDao {
    private static SyncUserTicketTagDao instance;

    private SyncUserTicketTagDao() {
        tableName = "userTicketTag";
    }

    public static synchronized SyncUserTicketTagDao getInstance() {
        if (instance == null) {
            instance = new SyncUserTicketTagDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per tag uid. groupUid has no default, while enable defaults to
        // 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS userTicketTag (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,groupUid BIGINT(19),name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public List<SyncUserTicketTag> query(String where, String[] args) {
        List<SyncUserTicketTag> tags = new ArrayList<>();
        // Disabled tags are returned too unless the where filters on enable.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SyncUserTicketTag tag = new SyncUserTicketTag();
            tag.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            tag.setGroupUid(cursor.getLong(cursor.getColumnIndexOrThrow("groupUid")));
            tag.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            tag.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            tags.add(tag);
        }
        cursor.close();
        return tags;
    }
}
