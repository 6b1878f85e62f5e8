/*
 * Each getInstance call builds a new resolver. It keeps only the application context, so holding a
 * resolver doesn't keep an activity alive.
 */
package dimen;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's URI into a path the app can open: a file URI's own path; for a content
 * URI its data column when the provider gives one, else a copy of the content in the app's files.
 */
public class UriPathResolver {
    private final Context context;

    private UriPathResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UriPathResolver getInstance(Context context) {
        return new UriPathResolver(context);
    }

    /** The path, or null when the URI can't be read. */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // The provider may return a null cursor, no row or a null value, or it may throw for an
        // unknown column. Any of these falls through to the copy below.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no data column: copied below
        }
        // File.getName keeps only the last name part, so a segment like "docs/a.pdf" gives
        // "a.pdf". A URI with no segment is saved as "picked", and a later copy with the same name
        // overwrites the earlier one.
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(context.getFilesDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            in.transferTo(out);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open or copy the content gives null rather than an exception.
            return null;
        }
    }
}
