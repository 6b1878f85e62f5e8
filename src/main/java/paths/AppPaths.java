/*
 * Builds the folder paths once, when the class is first loaded, from the app instance's files and
 * cache folders. Only path strings are made here; no folder is created.
 */
package paths;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's own folders: its data, its caches and its temporary files.
 */
public class AppPaths {
    public static final String dataDir = new File(ManagerApp.getInstance().getFilesDir(), "data").getPath();
    public static final String cacheDir = ManagerApp.getInstance().getCacheDir().getPath();
    public static final String tempDir = new File(ManagerApp.getInstance().getFilesDir(), "temp").getPath();
    /** Where the settings' backups are kept. */
    public static final String backupDir = new File(ManagerApp.getInstance().getFilesDir(), "backup").getPath();
}
