/*
 * Creates the shoppingCardRule table and reads its rules back into the plain ShoppingCardRule
 * holder, with uid, name and enable copied straight from the columns.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

/**
 * The shopping-card rules known locally (table shoppingCardRule): the cards a customer holds are
 * issued under them.
 */
public class ShoppingCardDao {
    private static ShoppingCardDao instance;

    /** One card rule. */
    public static class ShoppingCardRule {
        public long uid;
        public String name;
        public int enable;
    }

    public static synchronized ShoppingCardDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardDao();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(uid) allows one row per card rule, and enable defaults to 1 for rows inserted
        // without it.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS shoppingCardRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "name VARCHAR(255),enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    /** The rules matching the selection (e.g. "uid=? AND enable=1"). */
    public List<ShoppingCardRule> query(String selection, String[] args) {
        List<ShoppingCardRule> rules = new ArrayList<>();
        // Columns are read by position, so the projection order uid, name, enable must match the
        // reads below. The rows come in no set order, and a null selection returns every rule.
        Cursor cursor = DatabaseHelper.getDatabase().query("shoppingCardRule", new String[]{"uid", "name", "enable"}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ShoppingCardRule rule = new ShoppingCardRule();
                rule.uid = cursor.getLong(0);
                rule.name = cursor.getString(1);
                rule.enable = cursor.getInt(2);
                rules.add(rule);
            }
        } finally {
            // The finally block closes the cursor even if a read throws.
            cursor.close();
        }
        return rules;
    }
}
