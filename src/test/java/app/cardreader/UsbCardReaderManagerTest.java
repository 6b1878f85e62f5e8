/*
 * Drives UsbCardReaderManager against a simulated MT3NativeFunc reader and a USB device added to
 * Robolectric's UsbManager. Cards read with a listener arrive in results; reads without one, and
 * toasts, arrive through the Otto bus in events. setUp sets a supported CPU architecture and
 * registers on the bus. tearDown stops reading, takes the card off and resets the AppConfig flags
 * and cashier state the tests change. Timing-dependent steps wait with StandIn.waitFor or advance
 * the main looper.
 */
package app.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.example.mtreader.MT3NativeFunc;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.CustomerManager;
import cashier.CashierState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.CardDataUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.vo.SdkCustomer;
import config.ConfigStore;
import posserver.PosServer;
import ram.AppConfig;
import ram.AppState;

/** The USB card reader: M1 cards with the configured keys, UIDs, a reader that is missing, and the cashier screen's member cards. */
@RunWith(RobolectricTestRunner.class)
public class UsbCardReaderManagerTest {
    private final UsbCardReaderManager reader = new UsbCardReaderManager();
    /**
     * CopyOnWriteArrayList because the reader thread appends while the test thread polls and
     * reads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final UsbCardReaderManager.CardReadListener listener = new UsbCardReaderManager.CardReadListener() {
        @Override
        public void onSuccess(String cardNo) {
            results.add("card " + cardNo);
            // Taking the card off stops the reading loop from reporting the same card again.
            MT3NativeFunc.removeCard();
        }

        @Override
        public void onFail(String errorMsg) {
            results.add("fail " + errorMsg);
        }
    };

    /** A card read without a listener; as with the listener, the card is then taken off the reader. */
    @Subscribe
    public void onInput(InputEvent event) {
        events.add(event.getType() + " " + event.getData());
        MT3NativeFunc.removeCard();
    }

    @Subscribe
    public void onToast(ToastEvent event) {
        events.add(event.getErrorMsg());
    }

    @Before
    public void setUp() {
        // Reading starts only on a supported architecture; the last test switches to x86 to see
        // the refusal.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Stopping the reader before leaving the bus keeps a running reader thread from posting
        // into the next test.
        reader.stopRead();
        BusProvider.getInstance().unregister(this);
        MT3NativeFunc.removeCard();
        AppConfig.readUidOnly = false;
        AppConfig.convertUid = false;
        AppConfig.cardReaderType = 0;
        AppState.cashierState = new CashierState();
    }

    private static void attachReader() {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x23A4);
        ReflectionHelpers.setField(device, "mProductId", 0x020C);
        UsbManager usb = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        // The second argument also grants the app permission for the device, so the manager can
        // use it without a request.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
    }

    private static byte[] block(String text) {
        // Copies ASCII text into a 16-byte block; the rest stays zero, and text longer than 16
        // bytes makes arraycopy throw.
        byte[] block = new byte[16];
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, block, 0, bytes.length);
        return block;
    }

    @Test
    public void aCardOpenedWithTheConfiguredKeyGivesItsNumberAndNoLateFailure() throws Exception {
        attachReader();
        assertTrue(UsbCardReaderManager.hasSupportedUsbDevice());
        // The card's key is not the factory key: the configured layout (key A, BCD in block 5) opens it.
        ConfigStore.writeToLocal("m1CardConfig", "会员卡##AAA##0##AAA##6##AAA##1##AAA##5##AAA##A1B2C3D4E5F6");
        // Block 5 holds 12 34 56 78 followed by FF filler; the expected number 12345678 shows the
        // filler is not read as digits.
        byte[] number = {0x12, 0x34, 0x56, 0x78, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // The card's key equals the last key in the configuration above, not the default key.
        MT3NativeFunc.putM1Card(new byte[]{1, 2, 3, 4}, 0, "A1B2C3D4E5F6", Collections.singletonMap(5, number));
        reader.setCardReadListener(listener);
        reader.startRead();
        StandIn.waitFor(() -> !results.isEmpty());
        reader.stopRead();
        assertEquals("card 12345678", results.get(0));
        // The factory key was tried first and failed, but a later card answered: no toast.
        assertTrue(events.isEmpty());
        // Six seconds is past the 5-second missing-reader timeout from the last test, so any late
        // failure would show up in results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(results.toString(), results.stream().allMatch(r -> r.equals("card 12345678")));
    }

    @Test
    public void aUidReadWithoutListenerGoesOnTheBusAsInput() throws Exception {
        attachReader();
        AppConfig.readUidOnly = true;
        AppConfig.convertUid = true;
        // With convertUid the UID bytes 1A 2B 3C 4D read as the number 0x1A2B3C4D = 439041101,
        // zero-padded to ten digits: 0439041101.
        MT3NativeFunc.putM1Card(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, 0, "FFFFFFFFFFFF", Collections.emptyMap());
        reader.startRead();
        StandIn.waitFor(() -> !events.isEmpty());
        reader.stopRead();
        assertEquals("1 0439041101", events.get(0));
        // Read once by the default card's block instead, the card holds no number.
        assertNull(reader.readCardOnce(CardDataUtil.getDefaultCard(true)));
    }

    @Test
    public void readingStoppedAndStartedAgainLeavesOnlyTheNewThreadReading() throws Exception {
        attachReader();
        AppConfig.readUidOnly = true;
        reader.startRead();
        // readerThread is private, so reflection is the only way to watch the first thread.
        Thread first = ReflectionHelpers.getField(reader, "readerThread");
        // As the cashier screen does when it pauses and resumes, while the thread waits on the reader.
        synchronized (MT3NativeFunc.class) {
            StandIn.waitFor(() -> first.getState() == Thread.State.BLOCKED);
            reader.stopRead();
            reader.startRead();
        }
        first.join(2000);
        assertFalse(first.isAlive());
        MT3NativeFunc.putM1Card(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, 0, "FFFFFFFFFFFF", Collections.emptyMap());
        StandIn.waitFor(() -> !events.isEmpty());
        // A single event with the unconverted hex UID shows that only the new thread read the
        // card; the stopped one quit without reading it again.
        assertEquals(Collections.singletonList("1 1A2B3C4D"), events);
    }

    @Test
    public void theCashierScreenReadsCardsWhileShownAndSelectsTheirMember() throws Exception {
        PosServer server = StandIn.start();
        AppState.cashierState = new CashierState();
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(7001);
        customer.setNumber("V7001");
        customer.setName("王五");
        CustomerManager.getInstance().insertCustomer(new TicketCustomer(customer, "1"));
        attachReader();
        AppConfig.cardReaderType = 1;
        MT3NativeFunc.putCpuCard("V7001");
        // setup() creates, starts and resumes the activity, so the screen starts reading and finds
        // the member V7001 stored above.
        ActivityController<MainActivity> cashier = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> AppState.cashierState.cart.member != null);
        assertEquals("王五", AppState.cashierState.cart.member.getName());

        // Not shown, the screen reads no card.
        cashier.pause();
        // The sleeps give the pause time to stop reading, then give a still-running reader time to
        // pick up the new card.
        Thread.sleep(50);
        MT3NativeFunc.putCpuCard("V7001");
        Thread.sleep(300);
        assertEquals(Collections.singletonList("1 V7001"), events);
        cashier.stop().destroy();
        server.stop();
    }

    @Test
    public void withoutAReaderTheListenerIsToldAfterFiveSeconds() {
        // No device was attached in this test, so a single read returns null at once.
        assertNull(reader.readCardOnce(CardDataUtil.getDefaultCard(true)));
        reader.setCardReadListener(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(results.isEmpty());
        // Nothing after 4.9 s and the failure after 5.1 s places the timeout between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("fail 读卡器未连接"), results);

        // On an x86 device the reader is not started: a toast says why.
        ShadowBuild.setSupportedAbis(new String[]{"x86"});
        reader.startRead();
        assertEquals(Collections.singletonList("读卡器不支持当前设备cpu架构"), events);
    }
}
