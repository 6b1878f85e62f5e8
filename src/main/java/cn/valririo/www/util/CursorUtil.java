/*
 * Looks columns up by name and treats the -1 that getColumnIndex gives for an unknown name as a
 * missing column.
 */
package cn.valririo.www.util;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * Reads of a cursor's column by name.
 */
public class CursorUtil {

    /** The column's decimal, or null when the column is missing or NULL. */
    public static BigDecimal getDecimal(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        // Read as text and parsed, with null passed to NumberUtil as the default.
        return NumberUtil.parseDecimalOrDefault(cursor.getString(index), null);
    }

    /** The column's int, or 0 when the column is missing. */
    public static int getIntColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives 0, the same as a stored 0.
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
