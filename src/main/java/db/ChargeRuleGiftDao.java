/*
 * Creates the chargeRuleGiftItem table, with one row per gift uid tied to a charge rule by
 * chargeRuleUid, and reads matching rows into SyncChargeRuleGiftItem objects.
 */
package db;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;

/**
 * What the charge rules give (table chargeRuleGiftItem): giftType 0 an amount of money.
 */
public class ChargeRuleGiftDao {
    private static ChargeRuleGiftDao instance;

    public static synchronized ChargeRuleGiftDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftDao();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(uid) keeps one row per gift item, and giftType defaults to 0.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "chargeRuleUid INTEGER,giftType INT(2) DEFAULT 0,giftAmount DECIMAL(10,2),UNIQUE(uid));");
        return true;
    }

    /** The gift items matching the selection (e.g. "chargeRuleUid=?"), in table order. */
    public List<SyncChargeRuleGiftItem> query(String selection, String[] args) {
        List<SyncChargeRuleGiftItem> items = new ArrayList<>();
        // A null projection selects every column, which the loop then finds by name. Ordering by
        // id keeps insertion order, and a null selection returns every item.
        Cursor cursor = DatabaseHelper.getDatabase().query("chargeRuleGiftItem", null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncChargeRuleGiftItem item = new SyncChargeRuleGiftItem();
                item.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
                item.setChargeRuleUid(cursor.getLong(cursor.getColumnIndexOrThrow("chargeRuleUid")));
                item.setGiftType(cursor.getInt(cursor.getColumnIndexOrThrow("giftType")));
                // The amount is parsed from text so it stays exact, and null becomes zero.
                String amount = cursor.getString(cursor.getColumnIndexOrThrow("giftAmount"));
                item.setGiftAmount(amount == null ? BigDecimal.ZERO : new BigDecimal(amount));
                items.add(item);
            }
        } finally {
            // The finally block closes the cursor even if a column lookup throws.
            cursor.close();
        }
        return items;
    }
}
