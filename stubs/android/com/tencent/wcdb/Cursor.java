package com.tencent.wcdb;

/**
 * Stand-in for WCDB's com.tencent.wcdb.Cursor (WCDB does not run on the JVM): the cursor type the
 * WCDB database returns, an android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
