package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkTicket;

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
        db.execSQL("CREATE TABLE IF NOT EXISTS ticket (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,"
                + "sn VARCHAR(64),datetime VARCHAR(19),ticketGroupUid BIGINT(19) DEFAULT 0,hangOrderTempUids TEXT,"
                + "takeMoney TEXT,sdkTicket TEXT,extPrintInfo TEXT,UNIQUE(uid));");
        return true;
    }

    private ContentValues values(Ticket ticket) {
        ContentValues values = new ContentValues();
        SdkTicket sdkTicket = ticket.getSdkTicket();
        values.put("uid", sdkTicket.getUid());
        values.put("sn", sdkTicket.getSn());
        values.put("datetime", sdkTicket.getDatetime());
        values.put("ticketGroupUid", ticket.getTicketGroupUid());
        values.put("hangOrderTempUids", ticket.getHangOrderTempUids());
        values.put("takeMoney", ticket.getTakeMoney() == null ? null : ticket.getTakeMoney().toPlainString());
        values.put("sdkTicket", GsonUtil.toJson(sdkTicket));
        values.put("extPrintInfo", ticket.getTicketExtPrintInfo() == null ? null : GsonUtil.toJson(ticket.getTicketExtPrintInfo()));
        return values;
    }

    /** Stores the ticket, replacing the one held with its uid. */
    public void save(Ticket ticket) {
        db.replaceOrThrow(tableName, null, values(ticket));
    }

    public void update(Ticket ticket) {
        db.update(tableName, values(ticket), "uid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
    }

    /** The tickets matching where, the newest first. */
    public List<Ticket> queryTickets(String where, String[] args) {
        List<Ticket> tickets = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, where, args, null, null, "datetime DESC, id DESC");
        while (cursor.moveToNext()) {
            Ticket ticket = new Ticket();
            ticket.setSdkTicket(GsonUtil.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("sdkTicket")), SdkTicket.class));
            ticket.setTicketGroupUid(cursor.getLong(cursor.getColumnIndexOrThrow("ticketGroupUid")));
            ticket.setHangOrderTempUids(cursor.getString(cursor.getColumnIndexOrThrow("hangOrderTempUids")));
            String takeMoney = cursor.getString(cursor.getColumnIndexOrThrow("takeMoney"));
            ticket.setTakeMoney(takeMoney == null ? null : new java.math.BigDecimal(takeMoney));
            String extPrintInfo = cursor.getString(cursor.getColumnIndexOrThrow("extPrintInfo"));
            ticket.setTicketExtPrintInfo(extPrintInfo == null ? null : GsonUtil.fromJson(extPrintInfo, TicketPrintInfo.class));
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }
}
