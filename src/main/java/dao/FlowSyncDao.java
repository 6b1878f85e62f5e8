/*
 * Creates the flowSync table, with one row per transfer uid and confirmed defaulting to 0, and
 * gives one shared DAO for it.
 */
package dao;

import app.db.BaseDao;

/**
 * Stock transfers (flows) sent to this store; confirmed 0 until the store confirms receipt.
 */
public class FlowSyncDao extends BaseDao {
    private static FlowSyncDao instance;

    private FlowSyncDao() {
        tableName = "flowSync";
    }

    /**
     * Creates the single instance on the first call. It is synchronized so that two threads
     * calling at once can't build two instances.
     */
    public static synchronized FlowSyncDao instance() {
        if (instance == null) {
            instance = new FlowSyncDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS flowSync (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,flowNo VARCHAR(64),confirmed INT(2) DEFAULT 0,datetime CHAR(19),UNIQUE(uid));");
        return true;
    }
}
