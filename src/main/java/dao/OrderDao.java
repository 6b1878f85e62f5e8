/*
 * Stores web orders keyed by order number, with their source, delivery type and reservation time,
 * and reads one back by that number. save writes with INSERT OR REPLACE, so findByOrderNo always
 * sees the state last saved for an order.
 */
package dao;

import com.tencent.wcdb.Cursor;

import app.db.BaseDao;
import cn.valririo.www.vo.web_order.Productorder;

/**
 * Web orders with their source platform and delivery, by order number (table productorder).
 */
public class OrderDao extends BaseDao {
    private static OrderDao instance;

    private OrderDao() {
        tableName = "productorder";
    }

    public static synchronized OrderDao getInstance() {
        if (instance == null) {
            instance = new OrderDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS productorder (id INTEGER PRIMARY KEY AUTOINCREMENT,orderNo VARCHAR(64),orderSource VARCHAR(64),deliveryType INT(2),reservationTime CHAR(19),UNIQUE(orderNo));");
        return true;
    }

    public void save(Productorder order) {
        // UNIQUE(orderNo) makes a second save of the same number delete the old row and insert a
        // new one. The order keeps a single row, but that row gets a new id.
        db.execSQL("INSERT OR REPLACE INTO productorder (orderNo,orderSource,deliveryType,reservationTime) VALUES (?,?,?,?)",
                new Object[]{order.getOrderNo(), order.getOrderSource(), order.getDeliveryType(), order.getReservationTime()});
    }

    /** The web order of that number, or null. */
    public Productorder findByOrderNo(String orderNo) {
        Cursor cursor = db.query(tableName, new String[]{"orderNo", "orderSource", "deliveryType", "reservationTime"}, "orderNo=?", new String[]{orderNo}, null, null, null);
        try {
            // When no row has that number, the method returns null, and the finally block still
            // closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Productorder order = new Productorder();
            order.setOrderNo(cursor.getString(0));
            order.setOrderSource(cursor.getString(1));
            order.setDeliveryType(cursor.getInt(2));
            order.setReservationTime(cursor.getString(3));
            return order;
        } finally {
            cursor.close();
        }
    }
}
