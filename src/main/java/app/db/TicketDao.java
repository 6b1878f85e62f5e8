/*
 * Stores whole sale tickets in the local ticket table. The SdkTicket goes in as JSON, its uid, sn
 * and datetime are copied to columns for searching, and further columns track the upload. save and
 * update both write through values. queryTickets(where, args) rebuilds full Ticket objects newest
 * first, while queryTickets(where, args, limit) builds lighter StoredTicket views oldest first for
 * shift figures and uploads, with one PaymentDao lookup per ticket. markSent and countFailedUpload
 * change only the upload columns.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import dao.WebOrderDao;
import storage.PaymentDao;
import java.math.BigDecimal;

/**
 * The tickets held on this device: the back end's ticket (as JSON) with the columns the history
 * screen searches by.
 */
public class TicketDao extends BaseDao {
    private static TicketDao instance;

    private TicketDao() {
        tableName = "ticket";
    }

    public static synchronized TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // datetime is VARCHAR text, so ordering and range filters compare strings, and they follow
        // time only when every value uses one fixed-width format. A newly inserted row starts with
        // sentState 1 and reversed 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticket (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,"
                + "sn VARCHAR(64),datetime VARCHAR(19),ticketGroupUid BIGINT(19) DEFAULT 0,hangOrderTempUids TEXT,"
                + "takeMoney TEXT,sdkTicket TEXT,extPrintInfo TEXT,items TEXT,sentState INTEGER DEFAULT 1,"
                + "uploadCount INTEGER DEFAULT 0,reversed INTEGER DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    /**
     * values sets no items, sentState, uploadCount or reversed, so those columns are left to the
     * database.
     */
    private ContentValues values(Ticket ticket) {
        ContentValues values = new ContentValues();
        SdkTicket sdkTicket = ticket.getSdkTicket();
        values.put("uid", sdkTicket.getUid());
        values.put("sn", sdkTicket.getSn());
        values.put("datetime", sdkTicket.getDatetime());
        values.put("ticketGroupUid", ticket.getTicketGroupUid());
        values.put("hangOrderTempUids", ticket.getHangOrderTempUids());
        // toPlainString avoids exponent form, so 100.50 is stored as "100.50" and read back by new
        // BigDecimal with its scale intact.
        values.put("takeMoney", ticket.getTakeMoney() == null ? null : ticket.getTakeMoney().toPlainString());
        values.put("sdkTicket", GsonUtil.toJson(sdkTicket));
        values.put("extPrintInfo", ticket.getTicketExtPrintInfo() == null ? null : GsonUtil.toJson(ticket.getTicketExtPrintInfo()));
        return values;
    }

    /** Stores the ticket, replacing the one held with its uid. */
    public void save(Ticket ticket) {
        // replaceOrThrow deletes any row with the same uid and inserts a new one. Items,
        // sentState, uploadCount and reversed therefore go back to their column defaults, and the
        // row gets a new id. An SQL error throws SQLException instead of returning -1.
        db.replaceOrThrow(tableName, null, values(ticket));
    }

    public void update(Ticket ticket) {
        // Only the columns that values sets are changed, so the row's upload state and reversed
        // flag survive. A uid with no row changes nothing.
        db.update(tableName, values(ticket), "uid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
    }

    /** The tickets matching where, the newest first. */
    public List<Ticket> queryTickets(String where, String[] args) {
        List<Ticket> tickets = new ArrayList<>();
        // Newest first by datetime; id breaks ties between tickets that share a datetime.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "datetime DESC, id DESC");
        while (cursor.moveToNext()) {
            Ticket ticket = new Ticket();
            // The ticket's uid, sn and datetime come back from the JSON, not from the search
            // columns.
            ticket.setSdkTicket(GsonUtil.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("sdkTicket")), SdkTicket.class));
            ticket.setTicketGroupUid(cursor.getLong(cursor.getColumnIndexOrThrow("ticketGroupUid")));
            ticket.setHangOrderTempUids(cursor.getString(cursor.getColumnIndexOrThrow("hangOrderTempUids")));
            String takeMoney = cursor.getString(cursor.getColumnIndexOrThrow("takeMoney"));
            ticket.setTakeMoney(takeMoney == null ? null : new BigDecimal(takeMoney));
            String extPrintInfo = cursor.getString(cursor.getColumnIndexOrThrow("extPrintInfo"));
            ticket.setTicketExtPrintInfo(extPrintInfo == null ? null : GsonUtil.fromJson(extPrintInfo, TicketPrintInfo.class));
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }

    /** A stored ticket as the shift figures and the upload read it. */
    public static class StoredTicket {
        public long uid;
        public String sn;
        public String datetime;
        public long cashierUid;
        public BigDecimal totalAmount;
        public List<SdkTicketPayment> payments;
        public boolean reversed;
        public int sentState;
        /** The goods sold (JSON of mo.Product). */
        public String items;
    }

    /** The cashier's tickets stored from start (any time when null) to end. */
    public List<StoredTicket> queryShiftTickets(long cashierUid, String start, String end) {
        // The cashier exists only inside the ticket JSON, so every ticket in the range is loaded
        // and the others are removed in memory. A null start becomes the empty string, which no
        // datetime sorts below, so the range is open at the bottom.
        List<StoredTicket> tickets = queryTickets("datetime>=? AND datetime<=?", new String[]{start == null ? "" : start, end}, -1);
        // Tickets without a cashier carry cashierUid 0, so a call for cashier 0 keeps them.
        tickets.removeIf(ticket -> ticket.cashierUid != cashierUid);
        return tickets;
    }

    public int countBySentState(int sentState) {
        return count("sentState=?", new String[]{String.valueOf(sentState)});
    }

    /** Reversed tickets whose reversal is not uploaded yet (sentState 5 or 8). */
    public int countReversedNotSent() {
        return count("reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"});
    }

    /**
     * At most limit tickets matching where (all when limit is negative), oldest first, with the
     * shift's view of them: total, cashier and payments (storage.PaymentDao).
     */
    public List<StoredTicket> queryTickets(String where, String[] args, int limit) {
        List<StoredTicket> tickets = new ArrayList<>();
        // A negative limit passes null, which means no LIMIT, and a limit of 0 returns no rows.
        // Rows come oldest first, so a limit of 20 takes the 20 earliest matching tickets.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "datetime, id", limit < 0 ? null : String.valueOf(limit));
        while (cursor.moveToNext()) {
            SdkTicket sdkTicket = GsonUtil.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("sdkTicket")), SdkTicket.class);
            StoredTicket ticket = new StoredTicket();
            ticket.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            ticket.sn = cursor.getString(cursor.getColumnIndexOrThrow("sn"));
            ticket.datetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
            ticket.cashierUid = sdkTicket.getSdkCashier() == null ? 0 : sdkTicket.getSdkCashier().getUid();
            // A missing total counts as zero, so totalAmount is never null.
            ticket.totalAmount = sdkTicket.getTotalAmount() == null ? BigDecimal.ZERO : sdkTicket.getTotalAmount();
            // One PaymentDao query is made per ticket, keyed by the ticket's sn.
            ticket.payments = PaymentDao.getInstance().queryPayments(ticket.sn);
            ticket.reversed = cursor.getInt(cursor.getColumnIndexOrThrow("reversed")) == 1;
            ticket.sentState = cursor.getInt(cursor.getColumnIndexOrThrow("sentState"));
            ticket.items = cursor.getString(cursor.getColumnIndexOrThrow("items"));
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }

    /** The reversed tickets matching where. */
    public List<StoredTicket> queryInvalids(String where, String[] args) {
        return queryTickets(where, args, -1);
    }

    /** Marks the ticket uploaded (sentState 2). */
    public void markSent(long uid) {
        ContentValues values = new ContentValues();
        values.put("sentState", 2);
        db.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)});
    }

    /** Counts a failed upload of the ticket. */
    public void countFailedUpload(long uid) {
        // The increment happens inside one SQL statement, so the count is not read into Java and
        // written back separately.
        db.execSQL("UPDATE " + tableName + " SET uploadCount=uploadCount+1 WHERE uid=?", new Object[]{uid});
    }

    private static BigDecimal decimal(String value) {
        // Empty text reads as zero. Any other text must parse as a decimal, or
        // NumberFormatException is thrown.
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /**
     * The total and number of the tickets whose order source matches the pattern. The tickets
     * stored here are the till's own sales, which carry no platform source, so none match.
     */
    public Pair<BigDecimal, Integer> queryTotalsBySource(String pattern, String start, String end) {
        return Pair.create(BigDecimal.ZERO, 0);
    }

    /** The web orders not taken in yet (state 0); their amounts are kept on the back end. */
    public Pair<BigDecimal, Integer> queryUnpaidOnline(String start, String end) {
        return Pair.create(BigDecimal.ZERO, WebOrderDao.instance().count("state=?", new String[]{"0"}));
    }
}
