/*
 * Drives a USB card reader through a native library. openDevice finds the device by vendor and
 * product id and passes its descriptor to the native open call. startRead loads the key
 * configurations and starts a daemon thread that polls the reader, reopening it when it stops
 * answering. When a card is found, the thread turns it into a card number, either from the UID or
 * by authenticating and reading a block, and deliverCardNo hands that number to the listener or
 * posts it on the bus. stopRead only clears shared flags, and the polling thread closes the device
 * itself. readCardOnce does one synchronous read with a single given configuration.
 */
package app.cardreader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.M1Card;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.CardDataUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil;

import com.example.mtreader.MT3NativeFunc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dining.adapter.ToastUtil;

import logging.AppLog;

import log.AppLogger;

import config.ConfigStore;

import ram.AppConfig;

import usb.UsbDeviceOpener;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

public class UsbCardReaderManager {

    private UsbDeviceOpener usbOpener;
    private CardReadListener listener;
    /**
     * Volatile because stopRead and startRead write these on the caller's thread while the polling
     * loop reads them on the reader thread.
     */
    private volatile Thread readerThread;
    private volatile boolean running;

    /**
     * Holds the value returned by whichever native open call openDevice chose.
     */
    private int deviceFd;               //设备句柄
    private int readState = -1;         //初始化读卡器
    /**
     * Rebuilt by loadCards on the caller's thread before the reader thread starts, then read by
     * that thread in authenticateCards.
     */
    private List<M1Card> cards = new ArrayList<>();
    private Handler handler;
    /**
     * Written by the reader thread on each poll and read by the timeout runnable to pick its
     * message.
     */
    private boolean readerReady = false;

    /**
     * Closes any earlier opener first so that only one opener is held. On a negative descriptor it
     * returns early and deviceFd keeps its previous value.
     */
    public void openDevice() {
        closeUsbOpener();
        usbOpener = new UsbDeviceOpener(ManagerApp.getInstance());
        // 9124 and 524 are the vendor and product ids, the same pair that isTargetDevice and
        // isUsbDeviceAttached check.
        int FD = usbOpener.openDevice(9124, 524);
        if (FD < 0) {
            AppLog.log("chl", "initUsbCardRead device_fd < 0");
            return;
        }
        // getSelinuxMode returns an empty string when getenforce fails, so only the API level (O
        // is 26) can pick the path-based call then.
        String selinuxMode = getSelinuxMode();
        if ("Enforcing".equals(selinuxMode.trim()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceFd = MT3NativeFunc.opendevicefdpath(usbOpener.getDevicePath(), FD);
        } else {
            deviceFd = MT3NativeFunc.opendevicefd(FD);
        }
    }

    /**
     * In the polling loop, onSuccess runs on the reader thread. onFail runs on the thread whose
     * Looper the handler was built on.
     */
    public interface CardReadListener {
        void onSuccess(String cardNo);

        void onFail(String errorMsg);
    }

    /**
     * Because each call clears pending callbacks, setting a listener again restarts the 5-second
     * timer, and passing null cancels it.
     */
    public void setCardReadListener(CardReadListener l) {
        this.listener = l;
        if (l == null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacksAndMessages(null);
            // A single fail callback fires 5 seconds after a listener is set, unless the listener
            // is replaced or cleared or a card is read first. readerReady picks the message: "no
            // card" if the reader answered, "not connected" otherwise. new Handler() binds to the calling thread's
            // Looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // listener is read again when the runnable fires, so the fail goes to
                    // whichever listener is set at that moment.
                    if (listener != null) {
                        String errorMsg = ManagerApp.getInstance().getString(readerReady ? R.string.no_card_please_retry : R.string.card_reader_not_connected);
                        ToastUtil.show(ManagerApp.getInstance(), errorMsg);
                        listener.onFail(errorMsg);
                    }
                }
            }, 5000);
        }
    }

    /**
     * In UID-only mode the list is left as it was, since the UID path never reads it. Otherwise
     * the default card comes first, so it is tried before any configured one.
     */
    private void loadCards() {
        if (AppConfig.readUidOnly) {
            return;
        }
        cards.clear();
        //加载默认M1卡
        cards.add(CardDataUtil.getDefaultCard(true));

        //从配置中获取到卡的信息并添加到cards列表
        String cardDataJson = ConfigStore.getM1CardConfig();
        if (StringUtil.isNotEmpty(cardDataJson)) {
            // Records are split on "##BBB##" and fields on "##AAA##". Field 0 is not used. Fields
            // 1 to 5 are required, and records with fewer are skipped.
            String[] cardDataArr = cardDataJson.split("##BBB##");
            for (String str : cardDataArr) {
                if (StringUtil.isNotEmpty(str)) {
                    String[] arr = str.split("##AAA##");
                    if (arr != null && arr.length >= 6) {
                        // A non-numeric field throws NumberFormatException out of this method, and
                        // cards parsed before it stay in the list.
                        int keyType = Integer.valueOf(arr[1]);
                        int keyLen = Integer.valueOf(arr[2]);
                        int dataType = Integer.valueOf(arr[3]);
                        int startBlockno = Integer.valueOf(arr[4]);
                        String key = arr[5];
                        int compatibleM1 = 0;
                        // Optional fields 6 to 9 default to 0 or an empty string. For example, a
                        // six-field record gets compatibleM1 0, orgi 0, no data string and no
                        // name.
                        if (arr.length >= 7) {
                            compatibleM1 = Integer.valueOf(arr[6]);
                        }
                        int orgi = 0;
                        if (arr.length >= 8) {
                            orgi = Integer.valueOf(arr[7]);
                        }

                        String dataStr = "";
                        if (arr.length >= 9) {
                            dataStr = arr[8];
                        }

                        String card_name = "";
                        if (arr.length >= 10) {
                            card_name = arr[9];
                        }
                        // The constructor takes key before startBlockno and dataType, which is a
                        // different order from the fields.
                        cards.add(new M1Card(keyType, keyLen, key, startBlockno, dataType, compatibleM1, orgi, dataStr, card_name));
                    }
                }
            }
        }
    }

    /**
     * 返回卡号
     * @return 卡号，读取失败返回null；
     * 最后一张卡认证或读取失败时发送Bus提示
     */
    private String authenticateCards(List<M1Card> cards) {
        if (ListUtils.isNotEmpty(cards)) {
            // Configurations are tried in list order, and the first one giving a non-empty number
            // wins. Only a failure on the last configuration posts a toast.
            for (int i = 0; i < cards.size(); i++) {
                M1Card card = cards.get(i);
                byte[] key = new byte[20];
                // The key text length halved is passed as the byte count, so a 12-character key
                // fills 6 of the 20 bytes.
                MT3NativeFunc.asc2hex(card.getKey().getBytes(), key, card.getKey().length() / 2);
                int r = MT3NativeFunc.rfauthkey((byte) card.getKeyType(), (char) card.getAddress(), key);
                // A result of 0 is the success case. Any other value falls to the
                // authentication-failed branch.
                if (r == 0) {
                    AppLog.info("jcs---->认证成功:" + card.toString());
                    byte[] data = new byte[32];
                    r = MT3NativeFunc.rfread((byte) card.getAddress(), data);
                    // If the read fails, nothing is posted even for the last configuration, and
                    // the method returns null.
                    if (r == 0) {
                        MT3NativeFunc.devbeep(4, 0, 1);
                        String cardNo = CardDataUtil.parseCardNo(card, data);
                        AppLog.info("jcs---->cardUid = " + cardNo);
                        if (StringUtil.isNotEmpty(cardNo)) {
                            return cardNo;
                        }

                        // Reached when the block was read but parsing gave an empty number. On the
                        // last configuration this is reported as a data type error.
                        if (i >= cards.size() - 1) {
                            ToastEvent toastEvent = new ToastEvent();
                            toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.data_type_error));
                            BusProvider.getInstance().post(toastEvent);
                        }
                    }
                } else {
                    AppLog.info("jcs---->认证失败:" + card.toString());
                    if (i >= cards.size() - 1) {
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.password_error));
                        BusProvider.getInstance().post(toastEvent);
                    }
                }
            }
        }
        return null;
    }

    /**
     * An exception from getDeviceList is logged and handled as if no device were attached.
     */
    private boolean isUsbDeviceAttached(int vId, int pId) {
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> list = null;
        try {
            list = usbManager.getDeviceList();
        } catch (Exception e) {
            AppLog.log("jcs---->", e.toString());
        }
        if (list != null && list.size() > 0) {
            for (UsbDevice device : list.values()) {
                if (device.getVendorId() == vId && device.getProductId() == pId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Static, so callers can check for a reader before creating a manager. Unlike
     * isUsbDeviceAttached, it does not catch exceptions from getDeviceList.
     */
    public static boolean hasSupportedUsbDevice() {
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> mUsbDeviceList = usbManager.getDeviceList();
        if (mUsbDeviceList != null && mUsbDeviceList.size() > 0) {
            for (String keyName : mUsbDeviceList.keySet()) {
                UsbDevice device = mUsbDeviceList.get(keyName);
                if (device != null && UsbCardReaderManager.isTargetDevice(device)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTargetDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 9124 && device.getProductId() == 524;
    }

    /**
     * On an x86 ABI it posts a toast and returns without starting a thread, so running stays as it
     * was.
     */
    public void startRead() {
        //开启读卡器
        if (ClickUtil.getCpuAbi().equals("x86")) {
            BusProvider.getInstance().post(new ToastEvent("读卡器不支持当前设备cpu架构"));
            return;
        }
        AppLogger.getInstance().log("UsbCardReaderManager startRead()");
        // Replaces the opener before the thread starts. If a previous thread is still alive, it
        // sees readerThread changed and exits without closing anything, because readerThread is
        // not null.
        closeUsbOpener();
        usbOpener = new UsbDeviceOpener(ManagerApp.getInstance());
        //加载M1卡列表
        loadCards();
        running = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // getversion returning empty means the native reader is not open. It is reopened
                // while the USB device is attached; otherwise the loop waits 1.5 s before checking
                // again. A thread that is no longer the current reader thread stops as well.
                while (running && readerThread == Thread.currentThread()) {
                    // Called on every pass as a liveness probe for the native reader.
                    String version = MT3NativeFunc.getversion();
                    if (TextUtils.isEmpty(version)) {
                        readerReady = false;
                        if (isUsbDeviceAttached(9124, 524)) {
                            openDevice();
                        } else {
                            SystemClock.sleep(1500);
                        }
                    } else {
                        readerReady = true;
                        // Values of cardReaderType other than 0 and 1 match neither branch, so the
                        // loop only sleeps.
                        if (AppConfig.cardReaderType == 0) {
                            //M1读卡器
                            AppLog.info("jcs----> M1卡");
                            byte[] uid = new byte[8];
                            byte[] psam = new byte[20];
                            // A result of 0 means a card was found. psam then holds the bytes that
                            // the UID path converts.
                            int st = MT3NativeFunc.rfcard(psam);
                            AppLog.log("chl", "startRead st>>>>>>" + st);
                            if (st == 0) {
                                String uidstr;
                                if (AppConfig.readUidOnly) {
                                    //免密读卡
                                    MT3NativeFunc.devbeep(4, 0, 1);
                                    // Four bytes of psam are written into the 8-byte uid buffer,
                                    // and new String(uid) uses all eight.
                                    MT3NativeFunc.hex2asc(psam, uid, 4);
                                    if (AppConfig.convertUid) {
                                        M1Card m1Card = CardDataUtil.getDefaultCard(false);
                                        uidstr = CardDataUtil.formatUid(m1Card, uid);
                                    } else {
                                        uidstr = new String(uid);
                                    }
                                    deliverCardNo(uidstr);
                                    // Without this pause, a card left on the reader would be
                                    // delivered again on the next pass, 300 ms later. With it,
                                    // repeats come about every 3.3 s.
                                    SystemClock.sleep(3000);
                                } else {
                                    uidstr = authenticateCards(cards);
                                    // When every configuration fails, there is no pause, and
                                    // polling resumes after the usual 300 ms.
                                    if (StringUtil.isNotEmpty(uidstr)) {
                                        deliverCardNo(uidstr);
                                        SystemClock.sleep(3000);
                                    }
                                }
                            }
                        } else if (AppConfig.cardReaderType == 1) {
                            //非接触CPU卡
                            AppLog.info("jcs----> 非接触CPU卡");
                            byte[] T0size = new byte[10];
                            byte[] psam = new byte[200];
                            int[] psamsize = new int[10];
                            int st = MT3NativeFunc.OpenCard(T0size, psam, psamsize);
                            if (st == 0) {
                                MT3NativeFunc.devbeep(4, 0, 1);
                                // The string always spans all 10 bytes of T0size. trim removes the
                                // trailing zero bytes and spaces, because trim strips every char
                                // at or below a space.
                                String cardNo = new String(T0size);
                                if (StringUtil.isNotEmpty(cardNo)) {
                                    String cno = cardNo.trim();
                                    AppLog.log("chl", "寻卡成功：" + cno);
                                    deliverCardNo(cno);
                                    SystemClock.sleep(3000);
                                }
                            }
                        }
                    }
                    // This applies on every pass, including after the 1.5 s wait and the 3 s
                    // post-delivery pause.
                    SystemClock.sleep(300);
                }
                // Only after stopRead; a thread started since then keeps the device and opener.
                if (readerThread == null) {
                    MT3NativeFunc.closedevice();
                    closeUsbOpener();
                }
            }
        });
        // A daemon thread does not keep the process alive if stopRead is never called.
        readerThread.setDaemon(true);
        readerThread.start();
    }

    /**
     * The field is not cleared, so a later call closes the same opener again.
     */
    private void closeUsbOpener() {
        if (usbOpener != null) {
            usbOpener.close();
        }
    }

    /**
     * Runs on the thread that read the card: the reader thread for startRead, or the caller's
     * thread for readCardOnce through authenticateCards.
     */
    private void deliverCardNo(String cardNo) {
        if (ConfigUtil.isRemoveNoPrefix() && cardNo.contains("NO.")) {
            // replace removes every occurrence, so "NO.1234" becomes "1234".
            cardNo = cardNo.replace("NO.", "");
        }

        if (listener != null) {
            // Cancels the pending timeout so that onFail does not follow a success.
            handler.removeCallbacksAndMessages(null);
            listener.onSuccess(cardNo);
            AppLogger.getInstance().log("linstener 读卡器读取到卡号：" + cardNo);
        } else {
            AppLogger.getInstance().log("读卡器读取到卡号：" + cardNo);
            InputEvent inputEvent = new InputEvent();
            // With no listener, the number goes out as an InputEvent of type 1, and no timeout is
            // involved.
            inputEvent.setType(1);
            inputEvent.setData(cardNo);
            BusProvider.getInstance().post(inputEvent);
        }
    }

    /**
     * Returns at once without joining the thread, so the device may still be open for up to one
     * poll cycle after this call.
     */
    public void stopRead() {
        // Clearing the flag lets the thread finish its current call and sleep and then close the
        // native device and the opener, so the device is not closed under a running call.
        running = false;
        readerThread = null;
        readerReady = false;
        AppLog.log("jcs---->", "stopUsbCardRead>>>>>>>>>>>>>>>>>>>>>>");
    }


    /**
     * Returns the whole standard output of getenforce. For example, "Enforcing\n" becomes
     * "Enforcing" once openDevice trims it. On any exception it returns whatever was read so far,
     * possibly an empty string.
     */
    private String getSelinuxMode() {
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            String command = "getenforce";
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(command);
            isr = new InputStreamReader(proc.getInputStream());
            bufferedReader = new BufferedReader(isr);
            char[] buffer = new char[4096];
            int read;
            while ((read = bufferedReader.read(buffer)) > 0) {
                sb.append(buffer, 0, read);
            }
            // Waits for the process only after its output has been read to the end.
            proc.waitFor();
        } catch (Exception e) {
            AppLog.log("getSELinuxMode", e.toString());
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Runs on the calling thread and does not touch the polling state or the listener timeout. It
     * returns null when the reader is closed and not attached, or when no card is found.
     */
    public String readCardOnce(M1Card card) {
        List<M1Card> cards = new ArrayList<>(1);
        cards.add(card);

        // The reader is opened only if it does not answer. If openDevice fails, the rfcard call
        // below is still made.
        String version = MT3NativeFunc.getversion();
        AppLog.log("chl", "startRead >>>>>>>>>>>>version>>>" + version);
        if (TextUtils.isEmpty(version)) {
            if (!isUsbDeviceAttached(9124, 524)) {
                return null;
            }
            openDevice();
        }
        byte[] psam = new byte[20];
        int st = MT3NativeFunc.rfcard(psam);
        if (st == 0) {
            // Only the opener is closed here, not the native device. Authentication can still post
            // a toast through the bus.
            closeUsbOpener();
            return authenticateCards(cards);
        }

        closeUsbOpener();
        return null;
    }

}
