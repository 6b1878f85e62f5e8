/*
 * Reads the local productUnit table into SdkProductUnit objects through one shared instance.
 * createTable has to run on the db handle before query, getProductUnits or getByUid. All three go
 * through query, which maps each row and returns the rows in id order, that is, in the order they
 * were inserted.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductUnit;

/**
 * The local product unit table (个, kg, ...).
 */
public class ProductUnitManager extends BaseDao {
    private static ProductUnitManager instance;

    private ProductUnitManager() {
        tableName = "productUnit";
    }

    public static synchronized ProductUnitManager getInstance() {
        if (instance == null) {
            instance = new ProductUnitManager();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // IF NOT EXISTS lets this run on every start. UNIQUE(uid) keeps one row per uid. Rows
        // inserted without enable count as enabled.
        db.execSQL("CREATE TABLE IF NOT EXISTS productUnit (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public List<SdkProductUnit> query(String where, String[] args) {
        List<SdkProductUnit> units = new ArrayList<>();
        // A null where returns every row. The args fill the where's ? marks in order.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductUnit unit = new SdkProductUnit();
            unit.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            unit.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            unit.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            units.add(unit);
        }
        cursor.close();
        return units;
    }

    /** The enabled units. */
    public List<SdkProductUnit> getProductUnits() {
        return query("enable=?", new String[]{"1"});
    }

    public SdkProductUnit getByUid(long uid) {
        List<SdkProductUnit> units = query("uid=?", new String[]{String.valueOf(uid)});
        // UNIQUE(uid) leaves at most one row, so the first element is the match, and an unknown
        // uid gives null.
        return units.isEmpty() ? null : units.get(0);
    }
}
