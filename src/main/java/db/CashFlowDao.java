/*
 * Keeps till income and expense entries and totals them. sum reads the matching rows through
 * query, adds their amounts as BigDecimal and counts each row. statisticsRecord covers every row,
 * and cashRecord covers the rows of one pay method code.
 */
package db;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.BaseDao;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

/**
 * The store's income and expense entered at the till (table cashIncomeExpense): one row an entry,
 * with the pay method it was paid in and its amount (expenses negative).
 */
public class CashFlowDao extends BaseDao {
    /**
     * The instance is built when the class loads, so instance() needs no locking.
     */
    private static final CashFlowDao INSTANCE = new CashFlowDao();

    private CashFlowDao() {
        tableName = "cashIncomeExpense";
    }

    public static CashFlowDao instance() {
        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,cashierUid INTEGER,payMethodCode INTEGER,amount DECIMAL(10,2),"
                + "datetime VARCHAR(20),remark TEXT);");
        return true;
    }

    /** The sum and number of a set of entries. */
    public static class CashFlowRecord {
        public BigDecimal amount = BigDecimal.ZERO;
        public int count;
    }

    /** All entries. */
    public CashFlowRecord statisticsRecord() {
        return sum(null, null);
    }

    /** The entries paid in the pay method of this code (1: cash). */
    public CashFlowRecord cashRecord(int payMethodCode) {
        return sum("payMethodCode=?", new String[]{String.valueOf(payMethodCode)});
    }

    private CashFlowRecord sum(String where, String[] args) {
        CashFlowRecord record = new CashFlowRecord();
        // Example: entries of 100.00 and -20.50 give amount 79.50 and count 2. No match gives zero
        // and 0.
        for (CashIncomeExpenseRecord entry : query(where, args)) {
            record.amount = record.amount.add(entry.getAmount());
            record.count++;
        }
        return record;
    }

    public List<CashIncomeExpenseRecord> query(String where, String[] args) {
        List<CashIncomeExpenseRecord> records = new ArrayList<>();
        // Only payMethodCode and amount are read, and ordering by id gives insertion order.
        Cursor cursor = db.query(tableName, new String[]{"payMethodCode", "amount"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            CashIncomeExpenseRecord record = new CashIncomeExpenseRecord();
            record.setPayMethodCode(cursor.getInt(0));
            // The amount is read as text and parsed into BigDecimal so the decimal stays exact. A
            // null amount adds zero, but the entry still counts in count.
            String amount = cursor.getString(1);
            record.setAmount(amount == null ? BigDecimal.ZERO : new BigDecimal(amount));
            records.add(record);
        }
        cursor.close();
        return records;
    }
}
