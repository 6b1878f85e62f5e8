/*
 * Copies the database file, a serialized snapshot of the saved settings and the product picture
 * folder into AppPaths.backupDir, and copies them back on restore. Database copies run under the
 * DatabaseHelper class lock, and restore closes and reopens the database around its copy. Failures
 * are caught and logged: the backup methods report them as false, while the restore methods return
 * nothing.
 */
package cn.valririo.www.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.db.DatabaseHelper;
import cn.valririo.www.app.ManagerApp;
import config.ConfigStore;
import logging.AppLog;
import paths.AppPaths;

/**
 * Backs up the app's own files into AppPaths.backupDir and puts them back: the database with the
 * saved settings, and the products' pictures. Reset to defaults forgets the settings but the
 * server, the account and the cashier.
 */
public class BackupUtils {
    /**
     * The keys restoreDefault keeps; every other saved setting is dropped.
     */
    private static final String[] KEPT_ON_RESET = {"serverUrl", "account", "cashier"};

    private static File databaseBackup() {
        return new File(AppPaths.backupDir, DatabaseHelper.DATABASE_NAME);
    }

    private static File settingsBackup() {
        return new File(AppPaths.backupDir, "config.bak");
    }

    private static File productImages() {
        return new File(ManagerApp.getInstance().getFilesDir(), "dining_images");
    }

    private static File productImagesBackup() {
        return new File(AppPaths.backupDir, "dining_images");
    }

    /** Copies the database file and the saved settings; false when it failed. */
    public static boolean backupDatabase() {
        try {
            // The same lock restoreDatabase holds while it swaps the file, so a backup does not
            // copy a file that is being replaced.
            synchronized (DatabaseHelper.class) {
                FileUtils.copy(ManagerApp.getInstance().getDatabasePath(DatabaseHelper.DATABASE_NAME), databaseBackup());
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsBackup()))) {
                // Copied into a HashMap so the object written is a plain serializable map, which
                // restoreDatabase reads back as a Map.
                out.writeObject(new HashMap<>(ConfigStore.getSavedConfig()));
            }
            return true;
        } catch (Exception e) {
            AppLog.info("备份数据库失败: " + e);
            return false;
        }
    }

    /** Copies the products' pictures; false when it failed. */
    public static boolean backupProducts() {
        try {
            // Drops the old picture backup first, so pictures deleted since then do not return;
            // when the app has no picture folder there is then no picture backup, and
            // restoreProducts leaves the current pictures alone.
            FileUtils.delete(productImagesBackup());
            if (productImages().exists()) {
                FileUtils.copy(productImages(), productImagesBackup());
            }
            return true;
        } catch (Exception e) {
            AppLog.info("备份商品失败: " + e);
            return false;
        }
    }

    public static boolean hasBackup() {
        // Checks only the database copy; the settings and picture backups may be missing, and the
        // restore methods check those themselves.
        return databaseBackup().exists();
    }

    /** Puts the backed-up database file and settings back in place. */
    @SuppressWarnings("unchecked")
    public static void restoreDatabase() {
        try {
            synchronized (DatabaseHelper.class) {
                // Closed before the copy and reopened after it, so the open connection is not left
                // on a file replaced underneath it.
                DatabaseHelper.getDatabase().close();
                FileUtils.copy(databaseBackup(), ManagerApp.getInstance().getDatabasePath(DatabaseHelper.DATABASE_NAME));
                DatabaseHelper.open(ManagerApp.getInstance());
            }
            if (settingsBackup().exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(settingsBackup()))) {
                    // The current settings are wiped and replaced as a whole, so keys absent from
                    // the backup are lost.
                    ConfigStore.clear();
                    ConfigStore.putAll((Map<String, ?>) in.readObject());
                }
            }
        } catch (Exception e) {
            AppLog.info("恢复数据库失败: " + e);
        }
    }

    /** Puts the backed-up pictures of the products back. */
    public static void restoreProducts() {
        try {
            if (productImagesBackup().exists()) {
                // The current pictures are removed first, so the restored folder matches the
                // backup exactly.
                FileUtils.delete(productImages());
                FileUtils.copy(productImagesBackup(), productImages());
            }
        } catch (Exception e) {
            AppLog.info("恢复商品失败: " + e);
        }
    }

    /** Forgets the saved settings, keeping the server, the account and the cashier. */
    public static void restoreDefault() {
        Map<String, ?> saved = ConfigStore.getSavedConfig();
        Map<String, Object> kept = new HashMap<>();
        // Example: with serverUrl, account and a theme key saved, only serverUrl and account
        // survive; a listed key that was never saved stays absent.
        for (String key : KEPT_ON_RESET) {
            if (saved.containsKey(key)) {
                kept.put(key, saved.get(key));
            }
        }
        ConfigStore.clear();
        ConfigStore.putAll(kept);
    }
}
