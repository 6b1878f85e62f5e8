/*
 * Removes or copies whole file trees by walking them recursively, handling a folder's children
 * before or along with the folder itself. A plain file takes a single delete or a single stream
 * copy.
 */
package cn.valririo.www.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Deleting and copying files and folders.
 */
public class FileUtils {
    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and then only the entry
        // itself is deleted. Children go first because a folder that still holds files cannot be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Failures among the children are not checked here; they show up as false because the
        // folder still holds files and its own delete fails.
        return !file.exists() || file.delete();
    }

    /** Copies a file, or a folder with all it holds, to target (replacing it). */
    public static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(target, child.getName()));
                }
            }
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the file, which ends the loop; FileOutputStream empties
            // an existing target first, so the target is replaced rather than partly overwritten.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
