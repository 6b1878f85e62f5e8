/*
 * Creates the productPriceSchedule table, with one row per schedule uid holding the product, its
 * new sell price, the time it begins and a status defaulting to 0, behind one lazily built shared
 * instance.
 */
package dao;

import app.db.BaseDao;

/**
 * Scheduled product price changes; status 0 until the store applies them.
 */
public class PriceScheduleDao extends BaseDao {
    private static PriceScheduleDao instance;

    private PriceScheduleDao() {
        tableName = "productPriceSchedule";
    }

    public static synchronized PriceScheduleDao instance() {
        if (instance == null) {
            instance = new PriceScheduleDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS productPriceSchedule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,sellPrice DECIMAL(10,5),beginDatetime CHAR(19),status INT(2) DEFAULT 0,UNIQUE(uid));");
        return true;
    }
}
