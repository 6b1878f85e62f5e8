/*
 * Gives one shared DAO bound to the acceptanceNotice table and creates that table when it is
 * absent.
 */
package dao;

import app.db.BaseDao;

/**
 * Notices of goods to accept (receive) at the store; status 0 until accepted.
 */
public class AcceptanceNoticeDao extends BaseDao {
    private static AcceptanceNoticeDao instance;

    private AcceptanceNoticeDao() {
        tableName = "acceptanceNotice";
    }

    /**
     * Synchronized so that two threads calling first cannot build two instances.
     */
    public static synchronized AcceptanceNoticeDao instance() {
        if (instance == null) {
            instance = new AcceptanceNoticeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // IF NOT EXISTS leaves an existing table and its rows as they are, so column changes here
        // never reach a table that already exists. UNIQUE(uid) makes inserting a second row with
        // the same uid fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS acceptanceNotice (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,orderNo VARCHAR(64),status INT(2) DEFAULT 0,datetime CHAR(19),UNIQUE(uid));");
        return true;
    }
}
