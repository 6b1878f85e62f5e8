/*
 * Creates the chargerule table and turns cursors over it into ChargeRule objects. The caller
 * writes the query, uses orderBy for its sort and hands the cursor to parseCursor, which reads
 * columns by name and closes the cursor. Money columns come back as BigDecimal, with null read as
 * zero.
 */
package db;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.mo.ChargeRule;

/**
 * The stored-value charge rules (table chargerule), as synced from the back end.
 */
public class ChargeRuleDao {
    private static ChargeRuleDao instance;

    public static synchronized ChargeRuleDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS chargerule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name VARCHAR(255),"
                + "requireAmount DECIMAL(10,2),giftAmount DECIMAL(10,2),giftType INT(2) DEFAULT 0,paymethods TEXT,chargeType INT(2) DEFAULT 1,"
                + "enable INT(2) DEFAULT 1,startDate VARCHAR(32),expiredDate VARCHAR(32),customerCategoryUid INTEGER DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    /** The order rules are offered in, for the table under that alias: cheapest first. */
    public static String orderBy(String alias) {
        // With alias "c" this gives " c.requireAmount ASC, c.uid ASC", which is meant to follow
        // ORDER BY. The leading space keeps it apart from that keyword, and uid breaks ties
        // between rules that need the same amount.
        return " " + alias + ".requireAmount ASC, " + alias + ".uid ASC";
    }

    /** The rules of the cursor's rows; closes the cursor. */
    public List<ChargeRule> parseCursor(Cursor cursor) {
        List<ChargeRule> rules = new ArrayList<>();
        try {
            // Columns are found by name, so the query may select them in any order. It must
            // include all eleven, or getColumnIndexOrThrow throws.
            while (cursor.moveToNext()) {
                ChargeRule rule = new ChargeRule();
                rule.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
                rule.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                rule.setRequireAmount(decimal(cursor, "requireAmount"));
                rule.setGiftAmount(decimal(cursor, "giftAmount"));
                rule.setGiftType(cursor.getInt(cursor.getColumnIndexOrThrow("giftType")));
                rule.setPaymethods(cursor.getString(cursor.getColumnIndexOrThrow("paymethods")));
                rule.setChargeType(cursor.getInt(cursor.getColumnIndexOrThrow("chargeType")));
                rule.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
                rule.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow("startDate")));
                rule.setExpiredDate(cursor.getString(cursor.getColumnIndexOrThrow("expiredDate")));
                rule.setCustomerCategoryUid(cursor.getLong(cursor.getColumnIndexOrThrow("customerCategoryUid")));
                rules.add(rule);
            }
        } finally {
            // The cursor is closed even when a column is missing, so a failed parse doesn't leave
            // it open.
            cursor.close();
        }
        return rules;
    }

    private static BigDecimal decimal(Cursor cursor, String column) {
        // The value is read as text so that DECIMAL values parse exactly, and null becomes
        // BigDecimal.ZERO.
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
