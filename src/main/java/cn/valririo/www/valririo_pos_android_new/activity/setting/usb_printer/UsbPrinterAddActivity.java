/*
 * Lists the USB devices attached at the moment the screen opens and passes the tapped one to
 * showAddPrinter. The callback gets an info that is null when nothing is to be added. A non-null
 * info replaces any stored entry for the same device, the whole list is saved, and the screen
 * closes. The list is a bare ListView made in code, so its id is set by hand.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.AddPrinterKt;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import config.ConfigStore;
import ram.AppState;

/**
 * Adds a USB printer (addType 0: the receipt printer): lists the attached USB devices; the one
 * picked is offered through showAddPrinter and, when taken, joins AppState.usbInfos and is saved.
 */
public class UsbPrinterAddActivity extends BaseActivity {
    /**
     * Snapshot of the attached devices, taken once in onCreate. Its order matches the adapter's
     * names, so one list position indexes both. A device plugged in later shows only after the
     * screen is reopened.
     */
    private final List<UsbDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.receipt_print_add);
        ListView list = new ListView(this);
        list.setId(R.id.usb_device_lv);
        setContentView(list);
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // getDeviceList returns a map, so the order is whatever its values give. From here on,
        // devices keeps that order for both the names and the taps.
        devices.addAll(manager.getDeviceList().values());
        List<String> names = new ArrayList<>();
        for (UsbDevice device : devices) {
            // Uses the product name when the device reports one, else the system's device path
            // name, so no row is left blank.
            names.add(device.getProductName() == null ? device.getDeviceName() : device.getProductName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                AddPrinterKt.showAddPrinter(this, devices.get(position), (device, info) -> {
                    if (info != null) {
                        // The old entry for the same device is dropped first, so each device has
                        // one entry and adding a printer again replaces its settings.
                        AppState.usbInfos.removeIf(old -> old.isSameDevice(device));
                        AppState.usbInfos.add(info);
                        // The whole list is saved after the change, so the stored copy matches
                        // memory.
                        ConfigStore.saveUsbInfos(AppState.usbInfos);
                        showToast(getString(R.string.printer_added));
                        finish();
                    }
                    // Java must return Kotlin's Unit itself. A null info skips everything above,
                    // so the screen stays open for another pick.
                    return kotlin.Unit.INSTANCE;
                }));
    }
}
