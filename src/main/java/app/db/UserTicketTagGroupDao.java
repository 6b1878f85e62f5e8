/*
 * Creates the userTicketTagGroup table and reads its rows back as SyncUserTicketTagGroup entities,
 * sorted by orderIndex. A lazily created singleton keeps the database handle, which createTable
 * fetches again before creating the table. query walks the cursor, copies each row into a new
 * entity by column position and closes the cursor at the end.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserTicketTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserTicketTagGroupDao {
    private static UserTicketTagGroupDao instance;

    private SQLiteDatabase db;

    private UserTicketTagGroupDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized UserTicketTagGroupDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagGroupDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // name must be non-null, groupType defaults to 1, and isRequired and orderIndex default to
        // NULL. UNIQUE(uid) allows one row per uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS userTicketTagGroup (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(255) NOT NULL,groupType INT(2) DEFAULT 1,isRequired INT(2) DEFAULT NULL,orderIndex INT DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserTicketTagGroup> query(String selection, String[] selectionArgs) {
        ArrayList<SyncUserTicketTagGroup> syncUserTicketTagGroupList = new ArrayList<>();
        // In SQLite's ascending sort, rows whose orderIndex is NULL come before those with a
        // value.
        Cursor cursor = db.query("userTicketTagGroup", null, selection, selectionArgs, null, null, "orderIndex");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标位于结果集末尾，返回一个真值
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id and is skipped; indexes 1 to 6 follow the column order in
                    // createTable.
                    Integer userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    // The small INT columns are read as shorts to match the entity's setters.
                    short groupType = cursor.getShort(4);
                    short isRequired = cursor.getShort(5);
                    short orderIndex = cursor.getShort(6);
                    SyncUserTicketTagGroup userTicketTagGroup = new SyncUserTicketTagGroup();
                    userTicketTagGroup.setUserId(userId);
                    userTicketTagGroup.setUid(uid);
                    userTicketTagGroup.setName(name);
                    userTicketTagGroup.setGroupType(groupType);
                    userTicketTagGroup.setIsRequired(isRequired);
                    userTicketTagGroup.setOrderIndex(orderIndex);
                    syncUserTicketTagGroupList.add(userTicketTagGroup);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not any row was read.
            cursor.close();
        }

        return syncUserTicketTagGroupList;
    }

}
