/*
 * Keeps self-service orders, one per order number, with the table name, amount and time, and lists
 * the order numbers that match a condition.
 */
package dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;

/**
 * Orders customers placed at the self-service terminals; restaurantTableName is the table they sit at.
 */
public class SelfServiceOrderDao extends BaseDao {
    private static SelfServiceOrderDao instance;

    private SelfServiceOrderDao() {
        tableName = "selfServiceOrder";
    }

    public static synchronized SelfServiceOrderDao instance() {
        if (instance == null) {
            instance = new SelfServiceOrderDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // amount is DECIMAL(10,5), and UNIQUE(orderNo) keeps one row per order number.
        db.execSQL("CREATE TABLE IF NOT EXISTS selfServiceOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,orderNo VARCHAR(64),restaurantTableName VARCHAR(64),amount DECIMAL(10,5),datetime CHAR(19),UNIQUE(orderNo));");
        return true;
    }

    /** The order numbers of the matching orders, oldest first. */
    public List<String> query(String where, String[] args) {
        List<String> orderNos = new ArrayList<>();
        // Only orderNo is fetched. Ordering by id gives insertion order, and a null where lists
        // every order.
        Cursor cursor = db.query(tableName, new String[]{"orderNo"}, where, args, null, null, "id");
        // An empty match leaves the list empty rather than returning null.
        while (cursor.moveToNext()) {
            orderNos.add(cursor.getString(0));
        }
        cursor.close();
        return orderNos;
    }
}
