/*
 * Exercises the dining-car settings activity under Robolectric. setUp opens it through the main
 * screen's settings menu item and rebuilds it from the intent that tap started, and tests move
 * between the general, device and account pages through the side menu list. Pages host their
 * selectors, warnings and auth prompts as child dialog fragments, which pick() and shown() find.
 * click() and openMenu() first move the clock one second so the click guard lets the tap through,
 * and every action is followed by idling the main looper. Saved values are read back from
 * DiningCarConfig, ConfigStore, ElectronicScale and PrinterSetting, and server effects from the
 * PosServer that StandIn.start() returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import app.db.DatabaseHelper;
import app.db.DiscardReasonDao;
import app.db.ProducerDao;
import app.db.ProductDataManager;
import app.db.ProductUnitManager;
import app.db.TableCategory;
import app.db.TicketDao;
import app.dining.adapter.DiningCarConfig;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopManualSync;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import config.ConfigStore;
import posserver.PosServer;
import ram.AppConfig;
import ram.AppState;
import printer.PrinterSetting;
import scale.ElectronicScale;
import update.UpdateDialog;

/** The settings screen opened from the main screen: general, device and account pages. */
@RunWith(RobolectricTestRunner.class)
public class DiningSettingTest {
    private PosServer server;
    private DiningSettingActivity activity;
    private ActivityController<DiningSettingActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Clears the click guards before any tap, so this test does not start from tap times an
        // earlier test stored.
        StandIn.clearClickGuards();
        DiningCarMainActivity main = Robolectric.buildActivity(DiningCarMainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.menu_ll);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The settings item is matched by its text. Robolectric records the activity start
            // instead of launching it.
            if (main.getString(R.string.menu_setting).equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        // The recorded intent is taken and built into a real activity below, which keeps whatever
        // extras the main screen put in it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiningSettingActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(DiningSettingActivity.class, opened).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        // Its pages leave the app's bus, so a later test's events do not reach them.
        screen.pause().stop().destroy();
        // Cleared again once the screen is gone, so the next setUp starts with no stored tap.
        StandIn.clearClickGuards();
        server.stop();
    }

    private void openMenu(int titleRes) {
        // Past the menu's double-tap guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListView menu = activity.findViewById(R.id.menu_list);
        String[] titles = activity.getResources().getStringArray(R.array.setting_menu);
        for (int i = 0; i < titles.length; i++) {
            // Each row's position is the title's index in the setting_menu array, so the list must
            // be built in that order; the row view is passed as null.
            if (titles[i].equals(activity.getString(titleRes))) {
                menu.performItemClick(null, i, i);
            }
        }
        // Idling commits the page swap into content_ll before the test reads page().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_ll);
    }

    /** Picks a row in the value selector the page opened. */
    private void pick(Fragment page, int row) {
        // The first idle lets the selector's pending show commit, so it appears among the page's
        // child fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof PopValueSelector) {
                ListView list = ((AlertDialog) ((DialogFragment) f).getDialog()).getListView();
                // performItemClick on the AlertDialog's ListView runs the selector's item
                // listener, and the idle after it applies whatever that listener posts.
                list.performItemClick(list, row, row);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog fragment of this kind the page shows. */
    private static <T extends DialogFragment> T shown(Fragment page, Class<T> kind) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        return null;
    }

    private static UsbDevice attachUsb(int vendorId, int productId) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // The name is /dev/bus/usb/001/0 plus a two-digit number, because productId % 90 + 10
        // always falls in 10..99. For example, 0x7523 = 29987 gives 17 + 10 = 27, and 0x5720 =
        // 22304 gives 74 + 10 = 84.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/0" + (productId % 90 + 10));
        ReflectionHelpers.setField(device, "mVendorId", vendorId);
        ReflectionHelpers.setField(device, "mProductId", productId);
        // An empty configuration array, so code that reads the device's configurations gets none
        // rather than null.
        ReflectionHelpers.setField(device, "mConfigurations", new android.hardware.usb.UsbConfiguration[0]);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The second argument registers the device with permission already granted, so the page
        // can list it without a permission prompt.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void generalFlagsAreSavedAndShownAgain() {
        // The general page is the default content after setUp.
        assertTrue(page() instanceof DiningGeneral);
        ((CheckBox) activity.findViewById(R.id.required_producer_cb)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.show_peeling_item_cb)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.success_voice_reminder_cb)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.job_number_auto_login_cb)).setChecked(true);
        click(R.id.fun_ll);
        // Picks row 2 of fun_items, and the label must then show that item's text.
        pick(page(), 2);
        assertEquals(activity.getResources().getStringArray(R.array.fun_items)[2],
                ((TextView) activity.findViewById(R.id.fun_tv)).getText().toString());

        // The flags are read from DiningCarConfig and ConfigStore only after switching to the
        // device page, so leaving the general page is what stores them.
        openMenu(R.string.menu_device);
        assertTrue(DiningCarConfig.INSTANCE.isDiningRequiredProducer());
        assertTrue(DiningCarConfig.INSTANCE.isShowPeelingItem());
        assertFalse(DiningCarConfig.INSTANCE.isDiningSuccessVoiceReminder());
        assertTrue(ConfigStore.isJobNumberAutoLogin());
        assertEquals(2, DiningCarConfig.INSTANCE.getDiningCarFun());

        // Coming back rebuilds the general page from the stored values.
        openMenu(R.string.menu_gen);
        assertTrue(((CheckBox) activity.findViewById(R.id.required_producer_cb)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.success_voice_reminder_cb)).isChecked());
        assertEquals(activity.getResources().getStringArray(R.array.fun_items)[2],
                ((TextView) activity.findViewById(R.id.fun_tv)).getText().toString());
    }

    @Test
    public void scaleTypeIpAndReceiptWidthReachTheDevices() {
        openMenu(R.string.menu_device);
        DiningDevices devices = (DiningDevices) page();
        // The IP row stays hidden until scale type 3 is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.scale_ip_ll).getVisibility());
        click(R.id.scale_type_ll);
        pick(devices, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scale_ip_ll).getVisibility());

        click(R.id.scale_ip_ll);
        ((EditText) activity.findViewById(R.id.ip_et)).setText("192.168.1.50");
        click(R.id.ip_ok_btn);
        // The address typed and accepted with ip_ok_btn is shown in scale_ip_tv.
        assertEquals("192.168.1.50", ((TextView) activity.findViewById(R.id.scale_ip_tv)).getText().toString());

        click(R.id.receipt_printer_width_ll);
        // Width row 0 gives a 32-character print line, which is checked below.
        pick(devices, 0);
        // The values are checked after back closes the page. With type 3, ElectronicScale's port
        // holds the IP.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ElectronicScale.getType());
        assertEquals("192.168.1.50", ElectronicScale.getPort());
        assertEquals(32, PrinterSetting.getLineWidth());
    }

    @Test
    public void aMenuPickedFromANestedPageShowsItsOwnTitle() {
        openMenu(R.string.menu_device);
        click(R.id.scale_type_ll);
        pick(page(), 3);
        click(R.id.scale_ip_ll);
        // A nested page puts its own name in the shared title. Picking a menu from there must
        // replace both the page and the title.
        assertEquals(activity.getString(R.string.scale_ip), text(R.id.title_tv));

        openMenu(R.string.menu_account_and_about);
        assertTrue(page() instanceof DiningAccountNew);
        assertEquals(activity.getString(R.string.menu_account_and_about), text(R.id.title_tv));
    }

    @Test
    public void scalePortsComeFromTheAttachedUsbSerialAndPairedBluetoothDevices() {
        attachUsb(0x1A86, 0x7523);
        // Listing Bluetooth scales needs the connect permission, an enabled adapter and a bonded
        // device, here one named ZQ-BT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice scale = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("ZQ-BT");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(scale));
        openMenu(R.string.menu_device);
        DiningDevices devices = (DiningDevices) page();

        // The port list follows a warning: the machine's serial files and the USB-serial chip.
        click(R.id.serial_scale_port_ll);
        shown(devices, WarningDialogFragment.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The port list is searched by text rather than by position. The USB entry shows the
        // vendor and product ids in decimal: 0x1A86 = 6790 and 0x7523 = 29987.
        ListView ports = ((AlertDialog) shown(devices, PopValueSelector.class).getDialog()).getListView();
        // Stays −1 when no row matches, and the text assertion below then fails.
        int usbRow = -1;
        for (int i = 0; i < ports.getAdapter().getCount(); i++) {
            if ("USB:6790:29987".equals(ports.getAdapter().getItem(i).toString())) {
                usbRow = i;
            }
        }
        pick(devices, usbRow);
        assertEquals("USB:6790:29987", text(R.id.serial_scale_port_tv));

        click(R.id.scale_type_ll);
        // Type 2 switches the page to the Bluetooth scale, whose state starts as not selected.
        pick(devices, 2);
        assertEquals(activity.getString(R.string.bluetooth_scale_not_select), text(R.id.bluetooth_scale_connect_state_tv));
        click(R.id.bluetooth_scale_ll);
        ((ListView) activity.findViewById(R.id.bluetooth_lv)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the only bonded device, and its name then appears in the connection state.
        assertTrue(text(R.id.bluetooth_scale_connect_state_tv).contains("ZQ-BT"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // After back, the scale uses the Bluetooth address as its port, while the chosen serial
        // port is kept separately in ConfigStore.
        assertEquals(2, ElectronicScale.getType());
        assertEquals("00:11:22:33:44:55", ElectronicScale.getPort());
        assertEquals("USB:6790:29987", ConfigStore.getSerialScalePort());
    }

    @Test
    public void aUsbReceiptPrinterIsAddedFromTheDevicesPage() {
        // AppState.usbInfos is static and is emptied before and after, so the page starts with no
        // printer and later tests do not see this one.
        AppState.usbInfos.clear();
        UsbDevice printer = attachUsb(0x0483, 0x5720);
        openMenu(R.string.menu_device);
        assertEquals(activity.getString(R.string.receipt_print_add), text(R.id.receipt_printer_add_tv));
        click(R.id.receipt_printer_add_ll);
        // The add row starts UsbPrinterAddActivity, which Robolectric records; the test builds it
        // from that intent.
        Intent add = shadowOf(activity).getNextStartedActivity();
        UsbPrinterAddActivity adder = Robolectric.buildActivity(UsbPrinterAddActivity.class, add).setup().get();
        ((ListView) adder.findViewById(R.id.usb_device_lv)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the AlertDialog for device row 0 finishes the adder.
        assertTrue(adder.isFinishing());

        // Pause and resume make the devices page read the printer list again, so its label turns
        // to printer_added.
        screen.pause().resume();
        assertEquals(activity.getString(R.string.printer_added), text(R.id.receipt_printer_add_tv));
        // The stored entry must match the attached device, not just any USB device.
        assertTrue(ConfigStore.getUsbInfos().get(0).isSameDevice(printer));
        AppState.usbInfos.clear();
    }

    @Test
    public void versionCheckOffersANewerVersionComparedByNumberThenDownloadsAndInstallsIt() throws Exception {
        // The bytes published with 3.10.0, which the installed package must equal.
        byte[] apk = "PK-apk-3.10.0".getBytes();
        openMenu(R.string.menu_account_and_about);
        // 3.10.0 sorts before 3.2.0 as text, but is the newer version.
        server.publishVersion("android_pos_pad_aiDiningCar", "3.10.0", server.publishFile("dc-3.10.0.apk", apk));
        click(R.id.check_for_update);
        // The check completes asynchronously, so the test waits until an UpdateDialog is the
        // latest dialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpdateDialog);
        TextView number = offer.findViewById(R.id.update_version_tv);
        assertTrue(number.getText().toString().contains("3.10.0"));
        // 立即更新, the dialog's last row.
        LinearLayout rows = (LinearLayout) number.getParent();
        // Clicks the last child of the container that holds the version text.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        StandIn.assertInstalled(activity, apk);
    }

    @Test
    public void versionCheckFindsNoneNewer() throws Exception {
        openMenu(R.string.menu_account_and_about);
        // With only 3.2.0 published, the check reports the already-newest toast and opens no
        // update dialog.
        server.publishVersion("android_pos_pad_aiDiningCar", "3.2.0");
        click(R.id.check_for_update);
        String already = activity.getString(R.string.version_new_already);
        StandIn.waitFor(() -> ShadowToast.showedToast(already));
        assertTrue(ShadowToast.showedToast(already));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void theLogGoesToTheServer() throws Exception {
        openMenu(R.string.menu_account_and_about);
        click(R.id.data_upload_btn);
        // The upload's loading spinner closes when the server has the log.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Captured right after the tap, so this is the spinner the upload opened; waiting for it
        // to close means the server already has the log.
        StandIn.waitFor(() -> !loading.isShowing());
        assertTrue(loading instanceof android.app.ProgressDialog);
        assertEquals(1, server.getClientLogs(StandIn.ACCOUNT).size());
    }

    /** Sends the boot broadcast; whether the manifest's boot receiver opened the launcher screen. */
    private static boolean bootOpensTheApp() {
        // The broadcast goes to the manifest receivers, and idling runs them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        boolean opened = false;
        // Drains every recorded start, so earlier starts are not seen again by a later call; any
        // start of DiningCarMainActivity makes the result true.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened |= DiningCarMainActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void startOnBootIsSavedAndOpensTheAppAfterBoot() {
        // Boot is tried first to show that it opens nothing while start on boot is off.
        assertFalse(bootOpensTheApp());
        openMenu(R.string.menu_account_and_about);
        ((CheckBox) activity.findViewById(R.id.start_on_boot_cb)).setChecked(true);
        // Back leaves the page, which stores the box, and the config and boot behaviour are
        // checked after that.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigStore.isStartOnBoot());
        assertTrue(bootOpensTheApp());
    }

    @Test
    public void backupThenRestoreBringsTheSavedSettingsBack() {
        // The backup is taken at 58mm. Changing to 80mm afterwards shows that the restore brings
        // the backed-up value back.
        ConfigStore.setReceiptWidth("58mm");
        openMenu(R.string.menu_account_and_about);
        click(R.id.data_backup_tv);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.backup_success)));
        ConfigStore.setReceiptWidth("80mm");

        click(R.id.restore_backup_tv);
        // Restore asks first through a warning, and the backup is applied only after confirm_btn.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("58mm", ConfigStore.getReceiptWidth());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.restore_success)));
    }

    @Test
    public void logoutWithoutThePermissionNeedsAnAuthorisingCashier() throws Exception {
        // The signed-in cashier lacks the logout permission; cashier 8002 holds none either.
        server.addCashier(StandIn.ACCOUNT, 2002L, "8002", "pw");
        openMenu(R.string.menu_account_and_about);
        click(R.id.logout_tv);
        AuthDialogFragment auth = null;
        // Keeps the last AuthDialogFragment among the page's child fragments, or null if there is
        // none.
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            if (f instanceof AuthDialogFragment) {
                auth = (AuthDialogFragment) f;
            }
        }
        assertNotNull(auth);
        Dialog dialog = auth.getDialog();
        ((EditText) dialog.findViewById(R.id.auth_job_number_et)).setText("8002");
        ((EditText) dialog.findViewById(R.id.auth_password_et)).setText("pw");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("该收银员没有此权限"));
        assertTrue(ShadowToast.showedToast("该收银员没有此权限"));
        // A refused authorisation leaves the prompt open and the signed-in account unchanged.
        assertTrue(dialog.isShowing());
        assertNotNull(ConfigStore.getAccount());
        assertEquals(StandIn.ACCOUNT, ConfigStore.getAccount().getAccount());
    }

    @Test
    public void manualSyncFillsProductsCategoriesAndUnitsFromTheStandIn() throws Exception {
        // Product 99 exists before the sync and is gone after it, which shows the sync replaces
        // the product rows rather than merging with them.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name) VALUES (99,'旧商品')");
        // A ticket sold at the cashier, waiting for upload; a hall with one table.
        SdkTicket sold = new SdkTicket();
        sold.setSn("SN7");
        sold.setDatetime("2026-01-05 12:00:00");
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sold);
        // A saved ticket that the sync run is expected to upload; it is checked on the server at
        // the end.
        TicketDao.getInstance().save(ticket);
        // The rows use unquoted keys and single quotes, which put() parses leniently.
        put("SyncRestaurantArea", "[{uid:3,name:'大厅',enable:1}]");
        put("SyncRestaurantTable", "[{uid:31,restaurantAreaUid:3,name:'A1',enable:1}]");
        put("SyncProductUnit", "[{uid:7,name:'kg',enable:1,userId:1001}]");
        put("SyncCategory", "[{uid:2,parentUid:0,name:'卤味',enable:1}]");
        put("SyncProduct", "[{uid:11,categoryUid:2,name:'卤鸡腿',barcode:'A1',sellPrice:12.5,baseUnitUid:7,enable:1,isPoint:true}]");
        put("SyncDiscardReason", "[{uid:41,detail:'过期',enable:1}]");
        put("SyncClientPrintTemplate", "[{uid:51,name:'交班',templateType:13,templateSize:58,content:'#{收银员}'}]");
        openMenu(R.string.menu_account_and_about);
        // The sync starts only once the manual sync dialog's positive button is clicked.
        click(R.id.data_sync_tv);
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            if (f instanceof PopManualSync) {
                ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        String done = activity.getString(R.string.sync_success);
        StandIn.waitFor(() -> ShadowToast.showedToast(done));

        SdkProduct leg = ProductDataManager.getInstance().queryByBarcode("A1");
        assertEquals("卤鸡腿", leg.getName());
        // The price is compared as plain text after stripping trailing zeros, so 12.50 and 12.5
        // both give "12.5".
        assertEquals("12.5", leg.getSellPrice().stripTrailingZeros().toPlainString());
        assertEquals("kg", leg.getBaseUnitName());
        assertEquals(1, leg.getIsPoint());
        assertNull(ProductDataManager.getInstance().findProductByUid(99));
        assertEquals("卤味", TableCategory.getInstance().query("uid=?", new String[]{"2"}).get(0).getName());
        // Only unit 7 is left, so units are replaced by the sync too.
        assertEquals(1, ProductUnitManager.getInstance().getProductUnits().size());
        assertEquals("过期", DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"}).get(0).getDetail());
        assertEquals(13, AppConfig.printTemplates.get(0).getTemplateType());
        // Areas and tables are joined in AppState: table 31 hangs under area 3.
        assertEquals("A1", AppState.restaurantAreas.get(0).getSdkRestaurantTables().get(0).getName());
        // The ticket upload completes on its own, so the wait needs both the server copy and no
        // ticket counted under sent state 1.
        StandIn.waitFor(() -> server.getTicket(StandIn.ACCOUNT, "SN7") != null && TicketDao.getInstance().countBySentState(1) == 0);
        assertNotNull(server.getTicket(StandIn.ACCOUNT, "SN7"));
        assertEquals(0, TicketDao.getInstance().countBySentState(1));
    }

    @Test
    public void aSyncTheTablesCannotTakeSaysItFailedAndKeepsTheOldRows() throws Exception {
        // The service is created before the tap so sync_tv has it to run in, and it is destroyed
        // after the wait.
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name) VALUES (99,'旧商品')");
        // A product row with no uid, which the tables cannot take. The sync must fail and leave
        // product 99 in place.
        put("SyncProduct", "[{categoryUid:2,name:'缺uid',enable:1}]");
        openMenu(R.string.menu_account_and_about);
        click(R.id.sync_tv);
        String failed = activity.getString(R.string.sync_fail);
        // Waits for both the failure toast and the loading dialog to close.
        StandIn.waitFor(() -> ShadowToast.showedToast(failed) && !ShadowDialog.getLatestDialog().isShowing());
        service.destroy();

        assertTrue(ShadowToast.showedToast(failed));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.sync_success)));
        assertEquals("旧商品", ProductDataManager.getInstance().findProductByUid(99).getName());
    }

    @Test
    public void syncTapRunsInTheSystemServiceAndClosesItsLoading() throws Exception {
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create();
        put("SyncProducer", "[{uid:61,name:'王师傅',number:'01',enable:1}]");
        openMenu(R.string.menu_account_and_about);
        click(R.id.sync_tv);
        // The start toast appears at once, before the sync finishes.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.start_sync)));
        String done = activity.getString(R.string.sync_success);
        StandIn.waitFor(() -> ShadowToast.showedToast(done) && !ShadowDialog.getLatestDialog().isShowing());
        service.destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The synced producer row is stored where ProducerDao reads it.
        assertEquals("王师傅", ProducerDao.getInstance().queryAll().get(0).getName());
    }

    private void put(String entity, String rowsJson) {
        // JsonParser.parseString is lenient, so the tests' unquoted keys and single-quoted values
        // parse; the rows are queued on the server under the named sync entity.
        server.putSyncRows(StandIn.ACCOUNT, entity, com.google.gson.JsonParser.parseString(rowsJson).getAsJsonArray());
    }
}
