/*
 * Creates the invoice table and counts the invoices whose uploaded flag is still 0.
 */
package db;

import app.db.BaseDao;

/**
 * The e-invoices issued at this till (table invoice), and whether each reached the tax service.
 */
public class TableInvoice extends BaseDao {
    private static final TableInvoice INSTANCE = new TableInvoice();

    private TableInvoice() {
        tableName = "invoice";
    }

    public static TableInvoice getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER,invoiceNo VARCHAR(64),uploaded INTEGER DEFAULT 0);");
        return true;
    }

    public int countNotUploaded() {
        // New rows start with uploaded 0 by default, so an invoice counts here until its flag is
        // changed. The text argument "0" matches the INTEGER column through SQLite's type
        // affinity.
        return count("uploaded=?", new String[]{"0"});
    }
}
