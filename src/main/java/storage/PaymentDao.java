/*
 * Keeps ticket payments in the ticketPayment table, one row per payment, keyed by ticket number.
 * The single instance is made on first use, and createTable must have run before the other calls.
 * Writers either insert rows one by one, or delete a ticket's rows and insert them again to
 * replace them.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The payments of the tickets held on this device, by ticket number; a ticket has one row per
 * payment method.
 */
public class PaymentDao extends BaseDao {
    private static PaymentDao instance;

    private PaymentDao() {
        tableName = "ticketPayment";
    }

    /**
     * synchronized so two threads asking at once share one instance.
     */
    public static synchronized PaymentDao getInstance() {
        if (instance == null) {
            instance = new PaymentDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketPayment (id INTEGER PRIMARY KEY AUTOINCREMENT,sn VARCHAR(64) NOT NULL,"
                + "payMethodCode INTEGER,payMethod TEXT,amount TEXT);");
        return true;
    }

    private ContentValues values(SdkTicketPayment payment, String sn) {
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payMethod", payment.getPayMethod());
        // Stored as plain text so the exact BigDecimal, scale included, reads back: 12.50 stays
        // 12.50, and large values are not written in exponent form.
        values.put("amount", payment.getAmount().toPlainString());
        return values;
    }

    public void insertPayment(SdkTicketPayment payment, String sn) {
        db.insert(tableName, null, values(payment, sn));
    }

    /** Rewrites the ticket's row of the payment's method. */
    public void updatePayment(SdkTicketPayment payment, String sn) {
        // Every row of that ticket with that method is rewritten, sn included. A ticket with no
        // such row is left unchanged, as nothing is inserted.
        db.update(tableName, values(payment, sn), "sn=? AND payMethod IS ?", new String[]{sn, payment.getPayMethod()});
    }

    public void deletePayments(String sn) {
        // Removes all of the ticket's rows; a ticket with none is not an error.
        db.delete(tableName, "sn=?", new String[]{sn});
    }

    public List<SdkTicketPayment> queryPayments(String sn) {
        List<SdkTicketPayment> payments = new ArrayList<>();
        // Ordered by id, so payments come back in the order they were inserted.
        Cursor cursor = db.query(tableName, null, "sn=?", new String[]{sn}, null, null, "id");
        while (cursor.moveToNext()) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setSn(sn);
            int code = cursor.getColumnIndexOrThrow("payMethodCode");
            // A missing code stays null rather than becoming 0.
            payment.setPayMethodCode(cursor.isNull(code) ? null : cursor.getInt(code));
            payment.setPayMethod(cursor.getString(cursor.getColumnIndexOrThrow("payMethod")));
            payment.setAmount(new BigDecimal(cursor.getString(cursor.getColumnIndexOrThrow("amount"))));
            payments.add(payment);
        }
        cursor.close();
        return payments;
    }
}
