/*
 * Reads the gratuity rates stored in the ticketGratuityRuleItem table, one row per rule item uid.
 * The instance is made when the class loads, and createTable must run before query.
 */
package table;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.db.BaseDao;
import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem;

/**
 * The gratuity rates the cashier can pick at checkout (synced as SyncTicketGratuityRuleItem).
 */
public class TicketGratuityRuleItemTable extends BaseDao {
    public static final TicketGratuityRuleItemTable instance = new TicketGratuityRuleItemTable();

    private TicketGratuityRuleItemTable() {
        tableName = "ticketGratuityRuleItem";
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per rule item.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketGratuityRuleItem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,"
                + "rate DECIMAL(10,2),UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncTicketGratuityRuleItem> query(String where, String[] args) {
        ArrayList<SyncTicketGratuityRuleItem> items = new ArrayList<>();
        // where and args go straight to SQLite, so a null where returns all rates, in id order.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SyncTicketGratuityRuleItem item = new SyncTicketGratuityRuleItem();
            item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            // Read as a string and parsed, so the rate becomes a BigDecimal without passing
            // through a double.
            item.setRate(new BigDecimal(cursor.getString(cursor.getColumnIndexOrThrow("rate"))));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
