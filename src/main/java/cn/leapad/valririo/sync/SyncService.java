/*
 * Builds sync definitions from select steps and applies a SelectResult to the local database.
 * persistSelectResult looks up the entity's tables in SyncConfigurationContainer and reads each
 * table's columns. It then turns every JSON row into ContentValues with toValues, inserts or
 * replaces it, and records the entity in DatabaseHelper.entityUpdates. The entity name must be a
 * class simple name, which is what buildSyncDefinition stores and what the container matches on.
 */
package cn.leapad.valririo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.DatabaseHelper;
import cn.leapad.valririo.sync.configuration.SyncConfigurationContainer;
import cn.leapad.valririo.sync.query.SelectFieldStep;
import cn.leapad.valririo.sync.query.SelectResult;
import logging.AppLog;

/**
 * Builds sync requests and writes what the server returns into the local tables.
 */
public class SyncService {

    /** A definition with one item per select, numbered from 1. */
    public static SyncDefinition buildSyncDefinition(String name, SelectFieldStep... steps) {
        List<SyncDefinitionItem> items = new ArrayList<>();
        for (SelectFieldStep step : steps) {
            // items.size() + 1 is read before the add, so three steps get ids 1, 2 and 3.
            items.add(new SyncDefinitionItem(items.size() + 1, step.getEntityClass().getSimpleName(),
                    step.getFields(), step.getCondition()));
        }
        return new SyncDefinition(name, items);
    }

    /**
     * Writes the rows into every table the entity is mapped to: mode "replace" replaces a row with
     * the same unique key, "insert" fails on one. Each row's fields go into the table's columns of
     * the same name; fields the table lacks are left out. With inTransaction the caller's open
     * transaction holds the writes, else they get their own, all or nothing.
     *
     * @return the rows written, or -1 when the entity has no table or a row could not be written
     */
    public static int persistSelectResult(String entityName, String mode, SelectResult selectResult, boolean inTransaction) {
        List<SyncConfigurationContainer.TableMapping> mappings = SyncConfigurationContainer.getInstance().get(entityName);
        // Returns before opening a transaction, so an unmapped entity touches nothing and is not
        // marked as updated.
        if (mappings.isEmpty()) {
            AppLog.info("同步实体没有本地表: " + entityName);
            return -1;
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // A null result or row list is treated as no rows. The transaction still runs, the entity
        // is still marked updated, and 0 is returned.
        List<JsonObject> rows = selectResult == null || selectResult.getRowResults() == null
                ? new ArrayList<>() : selectResult.getRowResults();
        if (!inTransaction) {
            db.beginTransaction();
        }
        try {
            for (SyncConfigurationContainer.TableMapping mapping : mappings) {
                // Columns are read per table, so each table keeps or drops a field by the columns
                // it has.
                Map<String, String> columns = columns(db, mapping.getTableName());
                for (JsonObject row : rows) {
                    ContentValues values = toValues(row, columns);
                    // Any mode other than "replace" inserts.
                    if ("replace".equals(mode)) {
                        db.replaceOrThrow(mapping.getTableName(), null, values);
                    } else {
                        db.insertOrThrow(mapping.getTableName(), null, values);
                    }
                }
            }
            // Marked successful only after every row of every table is written; otherwise
            // endTransaction in finally rolls all of them back.
            if (!inTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            AppLog.info("同步数据写入失败 " + entityName + ": " + e.getMessage());
            // The finally block still ends this method's own transaction. With inTransaction, the
            // caller's transaction stays open and the caller chooses whether to roll back.
            return -1;
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        // Shared across threads, hence the lock; the contains check keeps each entity name in the
        // list once. With inTransaction, the entity is marked before the caller commits.
        synchronized (DatabaseHelper.entityUpdates) {
            if (!DatabaseHelper.entityUpdates.contains(entityName)) {
                DatabaseHelper.entityUpdates.add(entityName);
            }
        }
        // Counts rows once however many tables were written: three rows into two tables returns 3.
        return rows.size();
    }

    /** The table's columns, by lower-cased name. */
    private static Map<String, String> columns(SQLiteDatabase db, String tableName) {
        Map<String, String> columns = new HashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(nameIndex).toLowerCase(), cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** Whole numbers as integers, other numbers as text (exact), booleans as 1/0, objects and arrays as JSON. */
    private static ContentValues toValues(JsonObject row, Map<String, String> columns) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            String column = columns.get(field.getKey().toLowerCase());
            if (column == null) {
                continue;
            }
            JsonElement value = field.getValue();
            if (value == null || value.isJsonNull()) {
                values.putNull(column);
            } else if (!value.isJsonPrimitive()) {
                values.put(column, value.toString());
            } else {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    values.put(column, primitive.getAsBoolean() ? 1 : 0);
                } else if (primitive.isNumber()) {
                    BigDecimal number = primitive.getAsBigDecimal();
                    // Zero is tested by sign so that 0.00 is stored as the integer 0. Otherwise a
                    // value with no fraction after stripping, such as 3.00 or 1E+2, goes in as 3
                    // or 100, while 12.50 goes in as the text "12.50".
                    if (number.signum() == 0 || number.stripTrailingZeros().scale() <= 0) {
                        // longValueExact throws ArithmeticException for a whole number beyond the
                        // long range. That is not an SQLException, so it leaves
                        // persistSelectResult uncaught after its own transaction is ended.
                        values.put(column, number.longValueExact());
                    } else {
                        values.put(column, number.toPlainString());
                    }
                } else {
                    values.put(column, primitive.getAsString());
                }
            }
        }
        return values;
    }
}
