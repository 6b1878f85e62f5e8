/*
 * Reads the restaurantTable table into SdkRestaurantTable objects, each carrying the uid of its
 * area. It works through one shared instance, and that instance's createTable must have run first.
 * Rows come back in insertion order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The restaurant's tables, each in an area.
 */
public class RestaurantTableDao extends BaseDao {
    private static RestaurantTableDao instance;

    private RestaurantTableDao() {
        tableName = "restaurantTable";
    }

    public static synchronized RestaurantTableDao getInstance() {
        if (instance == null) {
            instance = new RestaurantTableDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // Each row points at its area by restaurantAreaUid. UNIQUE(uid) holds one row per table
        // uid, and enable defaults to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS restaurantTable (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,"
                + "restaurantAreaUid BIGINT(19),name TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public List<SdkRestaurantTable> queryTables(String where, String[] args) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        // queryTables filters only by the where it is given. enable is neither added to the filter
        // nor copied to the objects.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            table.setRestaurantAreaUid(cursor.getLong(cursor.getColumnIndexOrThrow("restaurantAreaUid")));
            table.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            tables.add(table);
        }
        cursor.close();
        return tables;
    }
}
