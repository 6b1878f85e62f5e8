/*
 * Each test starts a PosServer and publishes APK bytes on it. It then sets a per-account update
 * record for CLIENT and opens DiningCarMainActivity, whose update check ends in a
 * WarningDialogFragment. openAndWaitForWarning builds the activity and waits until the dialog with
 * that tag is showing, and warning returns null until then. The tests cover three cases. A newer
 * optional update is offered with its description and installed on confirm. A forced one on Wi-Fi
 * downloads without a prompt and offers install with no cancel. An older or expired one falls back
 * to the general release text. Version codes are chosen so that numeric and text order disagree.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
    /**
     * StandIn.assertInstalled checks that the installed package matches these bytes.
     */
    private static final byte[] APK = "PK-apk-30300".getBytes();
    private PosServer server;
    private String apkUrl;
    /**
     * Set by openAndWaitForWarning and read by warning and by the tests' assertions.
     */
    private DiningCarMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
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
        // Only a fragment whose dialog exists and is showing counts, so the wait does not end on a
        // fragment that was added but not yet shown.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? (WarningDialogFragment) f : null;
    }

    private static String text(DialogFragment f, int id) {
        return ((TextView) f.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerEditionIsOfferedThenDownloadedAndInstalled() throws Exception {
        // 100000 sorts before 30200 as text, but is the newer version code.
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "100000", TimeUtil.dateOffset(1) + " 00:00:00", 0, apkUrl, "修复称重");
        // The expiry one day ahead keeps the record current. The 0 here, against 1 in the forced
        // test, marks the update as optional.
        WarningDialogFragment offer = openAndWaitForWarning();
        assertEquals("修复称重", text(offer, R.id.desc_tv));
        offer.getDialog().findViewById(R.id.confirm_btn).performClick();
        StandIn.assertInstalled(main, APK);
    }

    @Test
    public void aForcedEditionDownloadsOnWifiWithoutAskingAndMustBeInstalled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as active, which is the condition this forced-update
        // case is run under.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "30300", TimeUtil.dateOffset(1) + " 00:00:00", 1, apkUrl, "必须更新");
        WarningDialogFragment install = openAndWaitForWarning();
        assertEquals(main.getString(R.string.hint_apk_install_now), text(install, R.id.title_tv));
        // With cancel hidden, the install prompt can only be confirmed.
        assertEquals(View.GONE, install.getDialog().findViewById(R.id.cancel_btn).getVisibility());
        install.getDialog().findViewById(R.id.confirm_btn).performClick();
        StandIn.assertInstalled(main, APK);
    }

    @Test
    public void anOlderOrExpiredEditionFallsBackToTheGeneralRelease() throws Exception {
        // The general release is published under a different client key, and its text is the
        // app_upgrade string formatted with the app name.
        server.publishVersion("android_pos_pad_aiDiningCar", "3.3.0", apkUrl);
        Context app = RuntimeEnvironment.getApplication();
        String general = app.getString(R.string.app_upgrade, app.getString(R.string.app_name));
        // 9000 sorts after 30200 as text, but is an older version code.
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "9000", TimeUtil.dateOffset(1) + " 00:00:00", 0, apkUrl, "旧版");
        // 9000 is below the app's 30200, so the account record is skipped and the general text is
        // shown.
        assertEquals(general, text(openAndWaitForWarning(), R.id.desc_tv));

        // The version 30300 is newer, but an expiry one day past makes the record ignored as well.
        // A second activity is built for this check.
        server.setUserUpdate(StandIn.ACCOUNT, CLIENT, "30300", TimeUtil.dateOffset(-1) + " 00:00:00", 0, apkUrl, "过期");
        assertEquals(general, text(openAndWaitForWarning(), R.id.desc_tv));
    }
}
