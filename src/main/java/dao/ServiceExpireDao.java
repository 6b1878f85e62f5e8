/*
 * Keeps each subscribed service's expiry date and reminder settings, and splits the services by
 * today's date into those to announce and those already expired. Both lists come from one private
 * query that reads uid, name and expiry date, soonest expiry first.
 */
package dao;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.ServiceExpireVo;

/**
 * The store's subscribed services and their expiry dates (yyyy-MM-dd). A service with notify 1
 * is announced from remindDays before it expires.
 */
public class ServiceExpireDao extends BaseDao {
    private static ServiceExpireDao instance;

    private ServiceExpireDao() {
        tableName = "serviceExpire";
    }

    public static synchronized ServiceExpireDao instance() {
        if (instance == null) {
            instance = new ServiceExpireDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS serviceExpire (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name VARCHAR(64),expireDate CHAR(10),remindDays INT DEFAULT 7,notify INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    /** The services still running that are to be announced: they expire within their remindDays. */
    public ArrayList<ServiceExpireVo> getNotifyList() {
        String today = TimeUtil.getDateStr();
        // Dates are compared as text against today. A service expiring today (difference 0) is
        // listed. With remindDays 7, one expiring 7 days out is listed and one 8 days out is not.
        // This needs TimeUtil.getDateStr to give the same yyyy-MM-dd form as expireDate.
        return query("notify=1 AND expireDate>=? AND julianday(expireDate)-julianday(?)<=remindDays", new String[]{today, today});
    }

    /** The services that have expired. */
    public ArrayList<ServiceExpireVo> getExpireList() {
        // The comparison is strictly before today, so a service expiring today is still in the
        // notify list and not in this one.
        return query("expireDate<?", new String[]{TimeUtil.getDateStr()});
    }

    private ArrayList<ServiceExpireVo> query(String where, String[] args) {
        ArrayList<ServiceExpireVo> services = new ArrayList<>();
        Cursor cursor = db.query(tableName, new String[]{"uid", "name", "expireDate"}, where, args, null, null, "expireDate");
        while (cursor.moveToNext()) {
            services.add(new ServiceExpireVo(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return services;
    }
}
