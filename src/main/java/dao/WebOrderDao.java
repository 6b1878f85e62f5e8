/*
 * Creates the webOrder table, with one row per order number holding its state (default 0, new) and
 * time, behind one lazily built shared instance.
 */
package dao;

import app.db.BaseDao;

/**
 * Web (online) orders received for this store; state 0 new, 1 accepted, 2 done, 3 refused.
 */
public class WebOrderDao extends BaseDao {
    private static WebOrderDao instance;

    private WebOrderDao() {
        tableName = "webOrder";
    }

    public static synchronized WebOrderDao instance() {
        if (instance == null) {
            instance = new WebOrderDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS webOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,orderNo VARCHAR(64),state INT(2) DEFAULT 0,datetime CHAR(19),UNIQUE(orderNo));");
        return true;
    }
}
