package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

import cn.valririo.www.app.StandIn;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import posserver.PosServer;

/** The update check the main screen makes when it opens (the app is version code 30200, 3.2.0). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private static final String CLIENT = "ANDROID_PAD_AIDININGCAR";
    private static final byte[] APK = "PK-apk-30300".getBytes();
    private PosServer server;
    private String apkUrl;
    private DiningCarMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // FileProvider keeps the folders it read first; each test has folders of its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        apkUrl = server.publishFile("pos-30300.apk", APK);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WarningDialogFragment openAndWaitForWarning() throws Exception {
        main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        StandIn.waitFor(() -> warning() != null);
        return warning();
    }

    private WarningDialogFragment warning() {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? (WarningDialogFragment) f : null;
    }

    private static String text(DialogFragment f, int id) {
        return ((TextView) f.getDialog().findViewById(id)).getText().toString();
    }

    /** The installer opened on the downloaded file; its bytes are the APK the server holds. */
    private void assertInstalled() throws Exception {
        AtomicReference<Intent> install = new AtomicReference<>();
        StandIn.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install.set(next);
            }
            return install.get() != null;
        });
        assertNotNull(install.get());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // A content URI the installer is let read (a file URI throws FileUriExposedException on a device).
        assertEquals("content", install.get().getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (android.database.Cursor apk = main.getContentResolver().query(install.get().getData(), null, null, null, null)) {
            // The file the provider serves under that URI is the APK the server holds.
            assertTrue(apk.moveToFirst());
            java.io.File served = new java.io.File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), apk.getString(0));
            assertArrayEquals(APK, java.nio.file.Files.readAllBytes(served.toPath()));
        }
    }

    @Test
    public void aNewerEditionIsOfferedThenDownloadedAndInstalled() throws Exception {
        // 100000 sorts before 30200 as text, but is the newer version code.
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "100000", TimeUtil.dateOffset(1) + " 00:00:00", 0, apkUrl, "修复称重");
        WarningDialogFragment offer = openAndWaitForWarning();
        assertEquals("修复称重", text(offer, R.id.desc_tv));
        offer.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertInstalled();
    }

    @Test
    public void aForcedEditionDownloadsOnWifiWithoutAskingAndMustBeInstalled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "30300", TimeUtil.dateOffset(1) + " 00:00:00", 1, apkUrl, "必须更新");
        WarningDialogFragment install = openAndWaitForWarning();
        assertEquals(main.getString(R.string.hint_apk_install_now), text(install, R.id.title_tv));
        assertEquals(View.GONE, install.getDialog().findViewById(R.id.cancel_btn).getVisibility());
        install.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertInstalled();
    }

    @Test
    public void anOlderOrExpiredEditionFallsBackToTheGeneralRelease() throws Exception {
        server.publishVersion("android_pos_pad_aiDiningCar", "3.3.0", apkUrl);
        Context app = RuntimeEnvironment.getApplication();
        String general = app.getString(R.string.app_upgrade, app.getString(R.string.app_name));
        // 9000 sorts after 30200 as text, but is an older version code.
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "9000", TimeUtil.dateOffset(1) + " 00:00:00", 0, apkUrl, "旧版");
        assertEquals(general, text(openAndWaitForWarning(), R.id.desc_tv));

        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "30300", TimeUtil.dateOffset(-1) + " 00:00:00", 0, apkUrl, "过期");
        assertEquals(general, text(openAndWaitForWarning(), R.id.desc_tv));
    }
}
