/*
 * Settings screen for the scale and receipt printer: it loads stored values into fields, shows
 * them, and lets the user pick new values through selector popups whose choices come back as
 * SettingEvent messages. saveSettings writes the fields back. initData must run before bindViews
 * and setupClickListeners, because those read the arrays and indices it fills; bindViews must run
 * before any refresh method touches a view. Port choices merge system serial device paths with
 * keys of attached USB serial drivers. A USB permission receiver, registered in onCreateView and
 * removed in onDestroyView, can complete a pending USB port choice, and the printer status line is
 * recomputed on every resume.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.annotation.Nullable;

import usb.UsbPrinterRegistry;
import usb.UsbPermissionReceiver;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.BluetoothFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.IpInput;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.PortUtils;
import cn.valririo.www.util.ListUtils;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ram.AppConfig;
import ram.AppState;

import config.ConfigStore;

import logging.AppLog;

public class DiningDevices extends SettingFragment {

    private LinearLayout scaleTypeLl;
    private TextView scaleTypeTv;
    private LinearLayout serialScalePortLl;
    private TextView serialScalePortTv;
    private LinearLayout bluetoothScaleLl;
    private TextView bluetoothScaleConnectStateTv;
    private LinearLayout scaleIpLl;
    private TextView scaleIpTv;
    private LinearLayout receiptPrinterAddLl;
    private TextView receiptPrinterAddTv;
    private LinearLayout receiptPrinterWidthLl;
    private TextView receiptPrinterWidthTv;

    /**
     * Set only by initData; until then saveSettings writes nothing, so values loaded in no view
     * are never stored.
     */
    private boolean init = false;
    /**
     * Index into scaleTypes, read without bounds checks in several places, so it must stay within
     * that array.
     */
    private int scaleTypeIndex;
    /**
     * The scale's port, either a serial device path or a USB device key built by
     * PortUtils.getDeviceKey.
     */
    private String serialScalePort;
    private String[] scaleTypes;
    private String[] receiptWidths;
    private String receiptWidth;
    private String[] baudrateValues;
    /**
     * Device paths from SerialPortFinder plus keys of USB serial drivers not already listed.
     */
    private List<String> serialPorts;
    private String[] scalePortOptions;
    /**
     * Despite the name, this array also feeds the serial scale port selector opened under event
     * type 23.
     */
    private String[] printerPortOptions;
    private UsbPermissionReceiver usbPermissionReceiver;
    /**
     * USB device matched by the last type 23 choice; the permission callback compares incoming
     * devices against it.
     */
    private UsbDevice selectedUsbDevice;

    /**
     * Highest status returned by getPrinterPermission over the matching printers, or -1 when none
     * match.
     */
    private int printerState = -1;
    private BluetoothAdapter bluetoothAdapter;


    @Override
    public void saveSettings() {
        // Skipped when the view was never created, since the fields would still hold defaults.
        if (!init) {
            return;
        }
        ConfigStore.setScaleTypeIndex(scaleTypeIndex);
        ConfigStore.setSerialScalePort(serialScalePort);
        // The IP is read from the text view, which holds the stored IP or the latest type 12
        // value.
        ConfigStore.setScaleIp(scaleIpTv.getText().toString());
        // A null width is never written, so the stored and in-memory widths keep their earlier
        // value.
        if (receiptWidth != null) {
            ConfigStore.setReceiptWidth(receiptWidth);
            // Also set in memory so that readers of AppConfig see the new width at once.
            AppConfig.receiptWidth = receiptWidth;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_dining_device, container, false);

        // Order matters: data first, then views, then listeners that fill those views from the
        // data.
        initData();
        bindViews();
        setupClickListeners();
        // Applies the port only when the reported device equals selectedUsbDevice, so reports for
        // other devices change nothing.
        usbPermissionReceiver = new UsbPermissionReceiver(new Function1<UsbDevice, Unit>() {
            @Override
            public Unit invoke(UsbDevice usbDevice) {
                AppLog.info(tag + " invoke checkUsbDevice = " + selectedUsbDevice + ", usbDevice = " + usbDevice);
                if (usbDevice.equals(selectedUsbDevice)) {
                    serialScalePort = PortUtils.getDeviceKey(selectedUsbDevice);
                    serialScalePortTv.setText(serialScalePort);
                }
                return null;
            }
        }, false);

        // The receiver hears only this one custom action.
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("cn.valririo.www.action.USB_PERMISSION");
        requireActivity().registerReceiver(usbPermissionReceiver, usbFilter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; the null check covers a view that never
        // created the receiver.
        if (usbPermissionReceiver != null) {
            requireActivity().unregisterReceiver(usbPermissionReceiver);
        }
    }

    @Subscribe
    public void onReceiptWidthEvent(SettingEvent event) {
        // Type 14 comes from the width selector; the int value is an index into receiptWidths.
        // onSettingEvent gets the same events but ignores type 14.
        if (event.getType() == 14) {
            receiptWidth = receiptWidths[event.getValueInt()];
            receiptPrinterWidthTv.setText(receiptWidth);
        }
    }

    @Override
    public void onResume() {
        // Refreshed on each resume so the status reflects changes made on pushed screens, such as
        // the Bluetooth picker or the printer add activity.
        super.onResume();
        AppLog.info("DDDDDD Devices onResume");
        refreshBluetoothState();
        refreshPrinterState();
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        // Each branch tests one type, so an event runs at most one branch: 3 scale type, 22 and 23
        // port choices, 41 Bluetooth refresh, 12 scale IP.
        int type = event.getType();
        if (type == 3) {
            scaleTypeIndex = event.getValueInt();
            if (scaleTypes[scaleTypeIndex].equals(getString(R.string.scale_brand_aclas))) {
                showToast(getString(R.string.ps1_scale_hint));
            }
            scaleTypeTv.setText(scaleTypes[scaleTypeIndex]);

            // For the Zhiqi brand the port is switched to /dev/ttyS4, but only when that path was
            // found among the serial ports.
            if (scaleTypes[scaleTypeIndex].equals(getString(R.string.scale_brand_zhiqi)) && serialPorts.contains("/dev/ttyS4")) {
                serialScalePortTv.setText("/dev/ttyS4");
                serialScalePort = "/dev/ttyS4";
            }
            // The IP row is shown only for the Tory brand, matching the rule applied in
            // setupClickListeners.
            if (scaleTypes[scaleTypeIndex].equals(getString(R.string.scale_brand_tory))) {
                showToast(getString(R.string.input_scale_ip));
                scaleIpLl.setVisibility(View.VISIBLE);
            } else {
                scaleIpLl.setVisibility(View.GONE);
            }
            // The new type may add or remove the Bluetooth row.
            refreshBluetoothState();
        }
        if (type == 22) {
            // This branch only warns and never changes serialScalePort; for example, choosing the
            // port already held as the scale port shows the warning with the serial scale label.
            String newPort = scalePortOptions[event.getValueInt()];
            if (newPort.equals(serialScalePort)) {
                showSamePortWarning(newPort, getString(R.string.serial_scale));
            } else if (newPort.equals(ConfigStore.getPrinterSerialPort())) {
                showSamePortWarning(newPort, getString(R.string.printer_name_serial_label));
            }
        }
        if (type == 23) {
            // Type 23 is the serial scale port selector; a port equal to the stored printer serial
            // port is refused with a warning.
            String newPort = printerPortOptions[event.getValueInt()];
            if (newPort.equals(ConfigStore.getPrinterSerialPort())) {
                showSamePortWarning(newPort, getString(R.string.printer_name_serial_label));
            } else if (PortUtils.isUsbPortName(newPort)) {
                UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
                List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
                if (ListUtils.isNotEmpty(availableDrivers)) {
                    for (UsbSerialDriver driver : availableDrivers) {
                        UsbDevice usbDevice = driver.getDevice();
                        String key = PortUtils.getDeviceKey(usbDevice);
                        if (key.equals(newPort)) {
                            selectedUsbDevice = usbDevice;
                            // A registered device is applied at once; otherwise only
                            // selectedUsbDevice is kept, and the permission callback may apply the
                            // port later.
                            if (UsbPrinterRegistry.isRegistered(selectedUsbDevice)) {
                                serialScalePort = newPort;
                                serialScalePortTv.setText(serialScalePort);
                            }
                            break;
                        }
                    }
                }
            } else {
                // Plain device paths need no USB lookup and are applied directly.
                serialScalePort = newPort;
                serialScalePortTv.setText(serialScalePort);
            }
        }
        if (type == 41) {
            refreshBluetoothState();
        }
        if (type == 12) {
            String ip = event.getValueString();
            scaleIpTv.setText(ip);
        }
    }

    /**
     * Needs rootView inflated; every later method that touches these views depends on this running
     * first.
     */
    protected void bindViews() {
        scaleTypeLl = rootView.findViewById(R.id.scale_type_ll);
        scaleTypeTv = rootView.findViewById(R.id.scale_type_tv);
        serialScalePortLl = rootView.findViewById(R.id.serial_scale_port_ll);
        serialScalePortTv = rootView.findViewById(R.id.serial_scale_port_tv);
        bluetoothScaleLl = rootView.findViewById(R.id.bluetooth_scale_ll);
        bluetoothScaleConnectStateTv = rootView.findViewById(R.id.bluetooth_scale_connect_state_tv);
        scaleIpLl = rootView.findViewById(R.id.scale_ip_ll);
        scaleIpTv = rootView.findViewById(R.id.scale_ip_tv);
        receiptPrinterAddLl = rootView.findViewById(R.id.receipt_printer_add_ll);
        receiptPrinterAddTv = rootView.findViewById(R.id.receipt_printer_add_tv);
        receiptPrinterWidthLl = rootView.findViewById(R.id.receipt_printer_width_ll);
        receiptPrinterWidthTv = rootView.findViewById(R.id.receipt_printer_width_tv);
    }

    protected void initData() {
        // Keeps the fragment instance across host re-creation, so the fields loaded here survive
        // it.
        setRetainInstance(true);
        init = true;
        scaleTypes = getResources().getStringArray(R.array.scale_type_items);
        receiptWidths = getResources().getStringArray(R.array.receipt_width);
        receiptWidth = ConfigStore.getReceiptWidth();
        scaleTypeIndex = ConfigStore.getScaleTypeIndex();
        baudrateValues = getResources().getStringArray(R.array.baudrate_values);
        serialScalePort = ConfigStore.getSerialScalePort();

        SerialPortFinder finder = new SerialPortFinder();
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
        // add calls below would throw.
        serialPorts = new ArrayList<>(Arrays.asList(finder.getAllDevicesPath()));
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        // Each driver's key is appended only if no listed path already equals it, so a key shows
        // up once.
        if (ListUtils.isNotEmpty(drivers)) {
            for (UsbSerialDriver driver : drivers) {
                String key = PortUtils.getDeviceKey(driver.getDevice());
                boolean exists = false;
                for (String serialPort : serialPorts) {
                    if (serialPort.equals(key)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    serialPorts.add(key);
                }
            }
        }

        if (!serialPorts.contains(AppConfig.defaultSerialPort)) {
            serialPorts.add(0, AppConfig.defaultSerialPort);
            serialPorts.remove(0);
        }
        // When the default scale port is absent, it is added only for the scale snapshot and
        // removed again. For example, from [/dev/ttyS1, k] it gives scalePortOptions [default,
        // /dev/ttyS1, k] and printerPortOptions [/dev/ttyS1, k].
        if (!serialPorts.contains(AppConfig.defaultScalePort)) {
            serialPorts.add(0, AppConfig.defaultScalePort);
            scalePortOptions = serialPorts.toArray(new String[serialPorts.size()]);
            serialPorts.remove(0);
        } else {
            scalePortOptions = serialPorts.toArray(new String[serialPorts.size()]);
        }
        printerPortOptions = serialPorts.toArray(new String[serialPorts.size()]);
    }

    protected void refreshBluetoothState() {
        // Hidden first, so every scale type except Zhiqi Bluetooth ends with the row hidden.
        bluetoothScaleLl.setVisibility(View.GONE);
        if (scaleTypes[scaleTypeIndex].equals(getString(R.string.scale_brand_zhiqi_bluetooth))) {
            bluetoothScaleLl.setVisibility(View.VISIBLE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter the row is hidden again, even for the Bluetooth scale
            // type.
            if (bluetoothAdapter == null) {
                bluetoothScaleLl.setVisibility(View.GONE);
            } else if (!bluetoothAdapter.isEnabled()) {
                bluetoothScaleConnectStateTv.setText(R.string.bluetooth_is_closed);
            } else {
                //蓝牙已打开
                String mac = ConfigStore.getBluetoothScaleAddress();
                // An empty stored address means no scale was chosen yet.
                if (TextUtils.isEmpty(mac)) {
                    bluetoothScaleConnectStateTv.setText(R.string.bluetooth_scale_not_select);
                } else {
                    // The label is set only when a device object comes back; otherwise the earlier
                    // text stays.
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                    if (device != null) {
                        bluetoothScaleConnectStateTv.setText(getString(R.string.connected_str) + device.getName() + getString(R.string.setting_bluetooth_scale));
                    }
                }
            }
        }
    }

    /**
     * The addType extra tells the add activity which kind to add; this screen passes 0 for the
     * receipt printer.
     */
    private void openUsbPrinterAdd(int addType) {
        Intent intent = new Intent(getActivity(), UsbPrinterAddActivity.class);
        intent.putExtra("addType", addType);
        startActivity(intent);
    }

    private void refreshPrinterState(){
        // Reset to -1 and the add text, so the add text stays when no printer matches.
        printerState = -1;
        receiptPrinterAddTv.setText(R.string.receipt_print_add);
        for (SdkUsbInfo printer : AppState.usbInfos) {
            // Only entries of type 2 with protocol type 0 count, and the highest status wins. For
            // example, one printer not found (0) and one found without permission (1) give 1, the
            // no-permission text.
            if (printer != null && printer.getType() == 2 && printer.getProtocolType() == 0) {
                AppLog.info("XXXXXX esc printer = " + printer);
                int permission = getPrinterPermission(printer);
                if (printerState < permission) {
                    printerState = permission;
                }
            }
        }
        if (printerState == 0) {
            receiptPrinterAddTv.setText(R.string.printer_disconnect);
        }
        if (printerState == 1) {
            receiptPrinterAddTv.setText(R.string.printer_no_permission);
        }
        if (printerState == 2) {
            receiptPrinterAddTv.setText(R.string.printer_added);
        }
    }

    // 0: device not found, 1: found without permission, 2: found with permission
    private int getPrinterPermission(SdkUsbInfo sdkUsbInfo) {
        AppLog.info("XXXXXXAAA printer = " + sdkUsbInfo);
        // Every attached USB device is scanned, and the first one that isSameDevice matches
        // decides the result. With several matches, which one comes first follows HashMap key
        // order.
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        List<UsbDevice> devs = new ArrayList<>();
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Set<String> deviceNames = devices.keySet();
        for (String name : deviceNames) {
            devs.add(devices.get(name));
        }
        AppLog.info("XXXXXX devs = " + devs);
        List<UsbDevice> sameDevices = new ArrayList<>();
        for (UsbDevice usbDevice : devs) {
            AppLog.info("XXXXXX usbDevice = " + usbDevice);
            if (sdkUsbInfo.isSameDevice(usbDevice)) {
                if (usbManager.hasPermission(usbDevice)) {
                    AppLog.info("XXXXXX 打印机有授权 = " + usbDevice);
                    return 2;
                } else {
                    AppLog.info("XXXXXX 打印机没有授权 = " + usbDevice);
                    return 1;
                }
            }
        }
        AppLog.info("XXXXXX sameDevices = " + sameDevices);
        if (sameDevices.size() >= 1) {
            UsbDevice usbDevice = sameDevices.get(0);
            if (usbManager.hasPermission(usbDevice)) {
                AppLog.info("XXXXXX 打印机有授权 222 = " + usbDevice);
                return 2;
            } else {
                AppLog.info("XXXXXX 打印机没有授权 222 = " + usbDevice);
                return 1;
            }
        }
        AppLog.info("XXXXXX 打印机没有找到");
        // Reached only when no attached device matches the printer.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void setupClickListeners() {
        // Shows the loaded values before wiring the rows that change them.
        scaleTypeTv.setText(scaleTypes[scaleTypeIndex]);
        serialScalePortTv.setText(serialScalePort);
        scaleTypeLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On SUNMI devices whose model contains S2, the scale type picker is not offered
                // and a message is shown instead.
                if ("SUNMI".equals(Build.BRAND) && Build.MODEL.contains("S2")) {
                    showMessage("当前设备为商米S系列，已自动适配电子秤，无需手动设置");
                } else {
                    // Selector type 3, so the choice returns to the type 3 branch of
                    // onSettingEvent.
                    PopValueSelector popValueSelector =
                            PopValueSelector.factory.create(3, scaleTypes, scaleTypeIndex);
                    popValueSelector.setTitle(R.string.scale_type);
                    popValueSelector.showFrom(DiningDevices.this);
                }
            }
        });
        serialScalePortLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The port selector opens only after the user confirms the warning dialog.
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.serial_port_warning);
                dialogFragment.setActionListener(new BaseDialogFragment.DialogActionListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        // Stays -1 when the current port is not among the options.
                        int indexSelected = -1;
                        for (int i = 0; i < printerPortOptions.length; i++) {
                            if (serialScalePort.equals(printerPortOptions[i])) {
                                indexSelected = i;
                                break;
                            }
                        }
                        // Type 23 sends the choice to the branch that handles USB lookup and
                        // printer port conflicts.
                        PopValueSelector popValueSelector =
                                PopValueSelector.factory.create(23, printerPortOptions,
                                        indexSelected);
                        popValueSelector.setTitle(R.string.serial_scale_port);
                        popValueSelector.showFrom(DiningDevices.this);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialogFragment.showFrom(DiningDevices.this);
            }
        });
        bluetoothScaleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts require the host activity to be SettingActivity; the Bluetooth picker
                // is pushed inside it with navigation hidden.
                getActivity().setTitle(R.string.setting_bluetooth_scale);
                SettingActivity activity = ((SettingActivity) getActivity());
                activity.setNavigationVisible(false);
                BluetoothFragment newFragment = BluetoothFragment.newInstance(BluetoothDeviceEnum.ELE_SCALE);
                activity.pushFragment(newFragment);
            }
        });

        // The initial IP row visibility uses the same Tory rule as the type 3 handler.
        scaleIpTv.setText(ConfigStore.getScaleIp());
        scaleIpLl.setVisibility(scaleTypes[scaleTypeIndex].equals(getString(R.string.scale_brand_tory)) ? View.VISIBLE :
                View.GONE);
        scaleIpLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setTitle(R.string.scale_ip);
                IpInput ipInput = IpInput.newInstance(0L, ConfigStore.getScaleIp(), 2);
                ((SettingActivity) getActivity()).pushFragment(ipInput);
            }
        });
        receiptPrinterAddLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 selects the receipt printer kind in the add activity.
                openUsbPrinterAdd(0);
            }
        });
        receiptPrinterWidthTv.setText(receiptWidth);
        receiptPrinterWidthLl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Falls back to index 0 when the stored width is not in the list.
                int index = 0;
                for (int i = 0; i < receiptWidths.length; i++) {
                    if (receiptWidth.equals(receiptWidths[i])) {
                        index = i;
                        break;
                    }
                }
                PopValueSelector popValueSelector =
                        PopValueSelector.factory.create(14, receiptWidths, index);
                popValueSelector.setTitle(R.string.receipt_print_width);
                popValueSelector.showFrom(DiningDevices.this);
            }
        });
    }

    private void showSamePortWarning(String port, String label) {
        // The message names the conflicting port and the label of the setting that already uses
        // it; the dialog can be dismissed.
        String msg = getString(R.string.serial_port_warning_same, port, label);
        WarningDialogFragment dialog =
                WarningDialogFragment.newInstance(msg);
        dialog.setDismissible(true);
        dialog.showFrom(this);
    }
}
