/*
 * Gives the tests their shared setup. start brings up PosServer on a free port and saves its
 * address, the account and the cashier through ConfigStore, and then has AppState and ApiConfig
 * reload from that. A test must therefore call start before anything reads the login or the API
 * base. waitFor is the polling loop tests use to reach replies handled on the main looper.
 * assertInstalled checks the hand-off of a downloaded APK to the installer, and clearClickGuards
 * resets two static click guards.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import config.ConfigStore;
import posserver.PosServer;
import ram.AppState;

/**
 * Starts the stand-in POS server on a free port and saves the settings the app reads at its
 * start (the server's address, the signed-in account and cashier), then applies them.
 */
public class StandIn {
    public static final String ACCOUNT = "diningcar01";

    public static PosServer start() throws IOException {
        // FileProvider keeps the folders it read first; each test has folders of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Port 0 lets the system choose a free port, and url() reports the one chosen.
        PosServer server = PosServer.start(0);
        ConfigStore.setServerUrl(server.url());
        // The password the server holds for ACCOUNT matches the one saved in the account below.
        server.setPassword(ACCOUNT, "pw1001");
        ValririoAccount account = new ValririoAccount();
        account.setAccount(ACCOUNT);
        account.setUserId(1001);
        account.setPassword("pw1001");
        account.getValririoTocken().setAccessToken("token1001");
        ConfigStore.saveAccount(account);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(2001L);
        cashier.setJobNumber("8001");
        cashier.setName("店长");
        ConfigStore.saveCashier(cashier);
        // These loads must come after the saves, because both read what ConfigStore now holds.
        AppState.loadSavedLogin();
        ApiConfig.load();
        return server;
    }

    /** The installer opened from activity on the downloaded file; its bytes are apk, the APK the server holds. */
    public static void assertInstalled(Activity activity, byte[] apk) throws Exception {
        AtomicReference<Intent> install = new AtomicReference<>();
        // Polls started activities and skips any that are not ACTION_VIEW, until the install
        // intent appears or 10 s pass.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install.set(next);
            }
            return install.get() != null;
        });
        // After a timeout the holder is still null, so the test fails here with an assertion
        // rather than later on a null.
        assertNotNull(install.get());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // A content URI the installer is let read (a file URI throws FileUriExposedException on a device).
        assertEquals("content", install.get().getData().getScheme());
        // Masking with the flag checks that the read-grant bit is set, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (Cursor served = activity.getContentResolver().query(install.get().getData(), null, null, null, null)) {
            // The file the provider serves under that URI is the APK the server holds.
            assertTrue(served.moveToFirst());
            // Column 0 of the provider's row is used as the file name, looked up under the app's
            // external Downloads folder.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), served.getString(0));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
    }

    /** Runs the main looper (where replies are delivered) until done, at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop ends at the deadline without throwing, so callers assert the condition
        // themselves afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets work on other threads move on between runs of the looper.
            Thread.sleep(10);
        }
    }

    /**
     * The double-tap guard's last tap and ButterKnife's debounce are kept across tests, on a clock
     * that starts again: tests that tap through them clear both.
     */
    public static void clearClickGuards() throws Exception {
        java.lang.reflect.Field lastClick = cn.valririo.www.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Both fields are static, hence the null target in setLong and setBoolean.
        lastClick.setLong(null, 0L);
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }
}
