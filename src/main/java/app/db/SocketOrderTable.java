/*
 * Stores orders in the socketorder table and rebuilds them as SocketOrder objects. queryOrders
 * runs a filtered query, and readOrders maps each row, mostly by column position, into an
 * SdkSocketOrder. That object is wrapped together with the row's savedSn and state. The positions
 * must match the column order declared in createTable, which also assigns db and so has to run
 * first.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

public class SocketOrderTable extends BaseDao {

    private static SocketOrderTable instance;

    private SocketOrderTable() {
        tableName = "socketorder";
    }

    public static synchronized SocketOrderTable getInstance() {
        if (instance == null) {
            instance = new SocketOrderTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // discount defaults to 100 and reservationTime to an empty string, so rows inserted
        // without them still read back with values.
        String sql = "CREATE TABLE IF NOT EXISTS socketorder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," // 0
                + "uid INTEGER," // 1
                + "datetime TEXT," // 2
                + "customerNumber TEXT," // 3
                + "customerName TEXT," // 4
                + "customerTel TEXT," // 5
                + "customerAddress TEXT," // 6
                + "discount decimal(10,5) DEFAULT 100," // 7
                + "totalAmount decimal(10,5)," // 8
                + "totalProfit decimal(10,5)," // 9
                + "totalQuantity decimal(10,5)," // 10
                + "orderNo TEXT," // 11
                + "savedSn TEXT," // 12
                + "state INTEGER," // 13
                + "paymentMethod TEXT," // 14
                + "comment TEXT," // 15
                + "deliveryType INTEGER DEFAULT 0," // 16 配送方式
                + "reservationTime CHAR(19) DEFAULT ''," // 17 预约配送时间
                + "platType INTEGER," // 18
                + "UNIQUE(id));";
        db.execSQL(sql);

        // These five indexes serve lookups by customer number, phone, name, order time and
        // reservation time.
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerNumberIds` ON `socketorder` (`customerNumber`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerTelIds` ON `socketorder` (`customerTel`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerNameIds` ON `socketorder` (`customerName`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderDatetimeIds` ON `socketorder` (`datetime`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderReservationTimeIds` ON `socketorder` (`reservationTime`);");
        return true;
    }

    /**
     * sql is a WHERE clause without the keyword, filled from args; passing null for both reads
     * every order. All columns are selected so that readOrders can rely on their positions.
     */
    public List<SocketOrder> queryOrders(String sql, String[] args) {
        Cursor cursor = db.query("socketorder", null, sql, args, null, null, null);
        return readOrders(cursor);
    }

    /**
     * Returns an empty list when the cursor is null or has no rows. The cursor is closed whenever
     * it is not null.
     */
    private List<SocketOrder> readOrders(Cursor cursor) {
        List<SocketOrder> orders = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // SocketOrderCache is cleared once per call, and only when there is at least one
                // row; an empty result leaves it as it was.
                SocketOrderCache.clear();
                while (!cursor.isAfterLast()) {
                    // Column 0 is the row's autoincrement id, which becomes the first constructor
                    // argument of the order.
                    long socketPhoneUid = cursor.getLong(0);
                    cursor.getLong(1);
                    String orderDate = cursor.getString(2);
                    String customerNumber = cursor.getString(3);
                    String customerName = cursor.getString(4);
                    String customerTel = cursor.getString(5);
                    String customerAddress = cursor.getString(6);
                    String discount = cursor.getString(7);
                    String totalAmount = cursor.getString(8);
                    String totalProfit = cursor.getString(9);
                    String totalQuantity = cursor.getString(10);
                    String orderNo = cursor.getString(11);
                    String savedSn = cursor.getString(12);
                    int state = cursor.getInt(13);
                    String paymentMethod = cursor.getString(14);
                    String comment = cursor.getString(15);
                    int deliveryType = cursor.getInt(16);
                    String reservationTime = cursor.getString(17);
                    // platType is looked up by name through CursorUtil rather than by position.
                    int platType = CursorUtil.getIntColumn(cursor, "platType");

                    AppLog.info("KKKKK orderNo = " + orderNo);

                    // The seventh constructor argument is always passed as null here.
                    SdkSocketOrder socketOrder = new SdkSocketOrder(socketPhoneUid, orderDate, customerNumber, customerName, customerTel,
                            customerAddress, null, discount, totalAmount, totalProfit, totalQuantity, orderNo, paymentMethod, comment);
                    socketOrder.setDeliveryType(deliveryType);
                    socketOrder.setReservationTime(reservationTime);
                    socketOrder.setPlatType(platType);

                    // savedSn and state are not stored in SdkSocketOrder; the SocketOrder wrapper
                    // carries them.
                    orders.add(new SocketOrder(socketOrder, savedSn, state));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return orders;
    }
}
