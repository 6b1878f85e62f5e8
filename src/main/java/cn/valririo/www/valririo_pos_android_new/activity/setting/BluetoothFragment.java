/*
 * Lists the bonded Bluetooth devices by name and address in a ListView built in code. A tap stores
 * the address when the kind is the scale, posts the address on the bus and closes the page. The
 * kind travels as the enum's name in the arguments.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import config.ConfigStore;

/**
 * Picks the paired Bluetooth device used as the given kind (the scale): its address is saved and
 * a SettingEvent 41 tells the page below, then the page closes.
 */
public class BluetoothFragment extends SettingFragment {

    public static BluetoothFragment newInstance(BluetoothDeviceEnum kind) {
        BluetoothFragment fragment = new BluetoothFragment();
        Bundle args = new Bundle();
        // Stored by name; on a tap it is compared with ELE_SCALE.name().
        args.putString("kind", kind.name());
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setId(R.id.bluetooth_lv);
        list.setBackgroundColor(0xFFFFFFFF);
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off, the list stays empty.
        if (adapter != null && adapter.isEnabled()) {
            // getBondedDevices returns a set. Copying it into a list fixes an order, so a row's
            // position picks the same device it shows.
            devices.addAll(adapter.getBondedDevices());
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // A device with no name shows as "null" followed by its address, through string
            // concatenation.
            names.add(device.getName() + " " + device.getAddress());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // ConfigStore is written only for the scale kind. Other kinds only post the event.
            if (BluetoothDeviceEnum.ELE_SCALE.name().equals(requireArguments().getString("kind"))) {
                ConfigStore.setBluetoothScaleAddress(devices.get(position).getAddress());
            }
            // The event goes out for every kind, with type 41 and the chosen address.
            BusProvider.getInstance().post(new SettingEvent(41, devices.get(position).getAddress()));
            // Pops this page and returns to the page below.
            requireActivity().onBackPressed();
        });
        rootView = list;
        return list;
    }
}
