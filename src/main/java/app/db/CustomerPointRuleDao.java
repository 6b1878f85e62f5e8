/*
 * Reads the local customerPointRule table (rule uid, name and amount) into CustomerPointRule
 * objects for a filter the caller gives; the singleton uses BaseDao's shared handle.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.valririo.www.util.CursorUtil;

/**
 * The local table of customer point rules (synced as SyncCustomerPointRule).
 */
public class CustomerPointRuleDao extends BaseDao {
    private static CustomerPointRuleDao instance;

    private CustomerPointRuleDao() {
        tableName = "customerPointRule";
    }

    public static synchronized CustomerPointRuleDao instance() {
        if (instance == null) {
            instance = new CustomerPointRuleDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per rule; amount allows five decimals.
        db.execSQL("CREATE TABLE IF NOT EXISTS customerPointRule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,name TEXT,amount DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    public List<CustomerPointRule> query(String where, String[] args) {
        List<CustomerPointRule> items = new ArrayList<>();
        // A null where returns every rule; results keep id order, so the caller sees rules in the
        // order they were stored.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            CustomerPointRule item = new CustomerPointRule();
            item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setAmount(CursorUtil.getDecimal(cursor, "amount"));
            items.add(item);
        }
        cursor.close();
        // An empty list, never null, when nothing matches.
        return items;
    }
}
