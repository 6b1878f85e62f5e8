/*
 * Resolves the account folder under the app's files directory once, when the class first loads.
 */
package config;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * Folders of the signed-in account's data.
 */
public class DataPaths {
    public static final String accountDir = new File(ManagerApp.getInstance().getFilesDir(), "account").getPath();
}
