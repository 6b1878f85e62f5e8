/*
 * Stores held table states in the tableStatus table, one row per status uid. Each row names its
 * group, table and region and, once settled, its ticket. The single instance is made on first use,
 * and createTable must run before insert or queries.
 */
package table;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import cn.valririo.www.hostclient.objects.TableStatus;

/**
 * The states of the held tables, each in a group of combined tables.
 */
public class TableStatusDao extends BaseDao {
    private static TableStatusDao instance;

    private TableStatusDao() {
        tableName = "tableStatus";
    }

    public static synchronized TableStatusDao getInstance() {
        if (instance == null) {
            instance = new TableStatusDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) makes insert replace a status rather than add a second row for it. ticketUid
        // defaults to 0, the value GroupTableSync treats as unsettled.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,"
                + "groupUid BIGINT(19),tableUid BIGINT(19),regionUid BIGINT(19),peopleCount INT,remark TEXT,guiders TEXT,"
                + "cashierUid BIGINT(19),customerUid BIGINT(19),ticketUid BIGINT(19) DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    public void insert(TableStatus status) {
        ContentValues values = new ContentValues();
        values.put("uid", status.getUid());
        values.put("groupUid", status.getGroupUid());
        values.put("tableUid", status.getTableUid());
        values.put("regionUid", status.getRegionUid());
        values.put("peopleCount", status.getPeopleCount());
        values.put("remark", status.getRemark());
        values.put("guiders", status.getGuiders());
        values.put("cashierUid", status.getCashierUid());
        values.put("customerUid", status.getCustomerUid());
        values.put("ticketUid", status.getTicketUid());
        // For a uid already stored, SQLite deletes the old row and inserts this one with a new id,
        // so the status moves to the end of query order. A failure throws rather than returning
        // -1.
        db.replaceOrThrow(tableName, null, values);
    }

    public List<TableStatus> queryTableStatuses(String where, String[] args) {
        List<TableStatus> statuses = new ArrayList<>();
        // where and args go straight to SQLite, so a null where returns every status; rows come
        // back in id order.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            TableStatus status = new TableStatus();
            status.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            status.setGroupUid(cursor.getLong(cursor.getColumnIndexOrThrow("groupUid")));
            status.setTableUid(cursor.getLong(cursor.getColumnIndexOrThrow("tableUid")));
            status.setRegionUid(cursor.getLong(cursor.getColumnIndexOrThrow("regionUid")));
            status.setPeopleCount(cursor.getInt(cursor.getColumnIndexOrThrow("peopleCount")));
            status.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
            status.setGuiders(cursor.getString(cursor.getColumnIndexOrThrow("guiders")));
            status.setCashierUid(cursor.getLong(cursor.getColumnIndexOrThrow("cashierUid")));
            status.setCustomerUid(cursor.getLong(cursor.getColumnIndexOrThrow("customerUid")));
            status.setTicketUid(cursor.getLong(cursor.getColumnIndexOrThrow("ticketUid")));
            statuses.add(status);
        }
        cursor.close();
        return statuses;
    }
}
