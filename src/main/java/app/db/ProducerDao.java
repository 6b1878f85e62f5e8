/*
 * Keeps the cooks who produce kitchen items in the producer table, one row per uid, and lists the
 * enabled ones as SdkProducer objects. The single instance is created on first request, and
 * createTable must have run before queryAll.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProducer;

/**
 * The cooks who produce kitchen items.
 */
public class ProducerDao extends BaseDao {
    private static ProducerDao instance;

    private ProducerDao() {
        tableName = "producer";
    }

    public static synchronized ProducerDao getInstance() {
        if (instance == null) {
            instance = new ProducerDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS producer (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,name TEXT,number TEXT,enable INT(2) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    /** The enabled producers in table order. */
    public List<SdkProducer> queryAll() {
        List<SdkProducer> producers = new ArrayList<>();
        // Only rows with enable=1 are read. Since the column defaults to 1, a row inserted without
        // an enable value counts as enabled. Rows come back in id order.
        Cursor cursor = db.query(tableName, null, "enable=1", null, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProducer producer = new SdkProducer();
            producer.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            producer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            producer.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            producer.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")));
            producers.add(producer);
        }
        cursor.close();
        return producers;
    }
}
