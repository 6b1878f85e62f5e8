/*
 * Keeps one customer per receipt in the ticketCustomer table, keyed by the receipt sn.
 * insertCustomer adds a row, updateCustomer rewrites the row with the same sn, and queryCustomers
 * rebuilds TicketCustomer objects that pair each SdkCustomer with its sn. Both writes go through
 * values(), so they store the same columns.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The customers of receipts, one row per receipt sn (a held receipt's uid as text).
 */
public class CustomerManager extends BaseDao {
    private static CustomerManager instance;

    private CustomerManager() {
        tableName = "ticketCustomer";
    }

    public static synchronized CustomerManager getInstance() {
        if (instance == null) {
            instance = new CustomerManager();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(sn) allows one customer per receipt; money keeps up to five decimals.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketCustomer (id INTEGER PRIMARY KEY AUTOINCREMENT,sn TEXT NOT NULL,uid BIGINT(19),"
                + "number TEXT,name TEXT,tel TEXT,money DECIMAL(10,5),customerCategoryUid BIGINT(19),UNIQUE(sn));");
        return true;
    }

    public void insertCustomer(TicketCustomer customer) {
        // A second insert for an sn already stored breaks UNIQUE(sn) and adds nothing;
        // updateCustomer is the call for a receipt that already has a customer.
        db.insert(tableName, null, values(customer));
    }

    /** Rewrites the customer kept under the same sn. */
    public void updateCustomer(TicketCustomer customer) {
        // Matches only on sn; when no row has it, nothing is written.
        db.update(tableName, values(customer), "sn=?", new String[]{customer.getSn()});
    }

    public List<TicketCustomer> queryCustomers(String where, String[] args) {
        List<TicketCustomer> customers = new ArrayList<>();
        // Rows come back in id order, which is the order they were inserted.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCustomer customer = new SdkCustomer();
            customer.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            customer.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            customer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            customer.setTel(cursor.getString(cursor.getColumnIndexOrThrow("tel")));
            String money = cursor.getString(cursor.getColumnIndexOrThrow("money"));
            // The amount was stored as plain text, so it is parsed back exactly; a NULL stays null
            // rather than becoming zero.
            customer.setMoney(money == null ? null : new BigDecimal(money));
            customer.setCustomerCategoryUid(cursor.getLong(cursor.getColumnIndexOrThrow("customerCategoryUid")));
            // The sn comes from the row, so each result keeps its receipt link.
            customers.add(new TicketCustomer(customer, cursor.getString(cursor.getColumnIndexOrThrow("sn"))));
        }
        cursor.close();
        return customers;
    }

    private static ContentValues values(TicketCustomer ticketCustomer) {
        SdkCustomer customer = ticketCustomer.getSdkCustomer();
        ContentValues values = new ContentValues();
        values.put("sn", ticketCustomer.getSn());
        values.put("uid", customer.getUid());
        values.put("number", customer.getNumber());
        values.put("name", customer.getName());
        values.put("tel", customer.getTel());
        // toPlainString keeps the amount exact and free of exponent notation, e.g. 1E+2 is stored
        // as "100".
        values.put("money", customer.getMoney() == null ? null : customer.getMoney().toPlainString());
        values.put("customerCategoryUid", customer.getCustomerCategoryUid());
        return values;
    }
}
