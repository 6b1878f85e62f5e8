/*
 * Gives each DAO a table name, set by its constructor, and a database handle. The count helpers go
 * through DatabaseHelper, while clearAll and subclass queries use the db field, which
 * DatabaseHelper reassigns whenever it reopens the database.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the DAOs: the table's name and the one database handle (DatabaseHelper's), which
 * DatabaseHelper points at the open database before it runs createTable().
 */
public abstract class BaseDao {
    protected String tableName;
    protected SQLiteDatabase db = DatabaseHelper.getDatabase();

    public abstract boolean createTable();

    public boolean exists(String where, String[] args) {
        // True when at least one row matches; a null where counts every row.
        return DatabaseHelper.count(tableName, where, args) > 0;
    }

    /** How many rows match. */
    public int count(String where, String[] args) {
        return (int) DatabaseHelper.count(tableName, where, args);
    }

    public void clearAll() {
        // A null where deletes every row; the table itself stays.
        db.delete(tableName, null, null);
    }
}
