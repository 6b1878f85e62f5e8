/*
 * Builds a small form in code: an EditText holding the current address and an OK button. OK trims
 * the text. If the text is not shaped like an IPv4 address, a toast is shown and the form stays
 * open. Otherwise the address is posted on the bus and the page closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * Entering an IP address (ipType 2: the network scale's). OK tells the page below it through a
 * SettingEvent of type 10 + ipType with the address, and closes.
 */
public class IpInput extends SettingFragment {

    /**
     * uid, the current address and the type all travel in the arguments, so they survive the
     * fragment being recreated.
     */
    public static IpInput newInstance(long uid, String ip, int ipType) {
        IpInput fragment = new IpInput();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("ip", ip);
        args.putInt("ipType", ipType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes taps on its empty area instead of letting them reach the view
        // underneath.
        root.setClickable(true);
        EditText ipEt = new EditText(requireContext());
        ipEt.setId(R.id.ip_et);
        ipEt.setInputType(InputType.TYPE_CLASS_PHONE);
        ipEt.setHint(R.string.input_scale_ip);
        // Prefilled with the address passed to newInstance; null leaves the field empty.
        ipEt.setText(requireArguments().getString("ip"));
        Button okBtn = new Button(requireContext());
        okBtn.setId(R.id.ip_ok_btn);
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(v -> {
            String ip = ipEt.getText().toString().trim();
            // The text must be exactly four dot-separated groups of one to three digits. Three
            // groups, five groups, letters or spaces inside all fail.
            if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                showToast(R.string.ip_invalid);
                return;
            }
            // The event type is 10 plus ipType, so ipType 2 posts type 12 with the trimmed
            // address.
            BusProvider.getInstance().post(new SettingEvent(10 + requireArguments().getInt("ipType"), ip));
            requireActivity().onBackPressed();
        });
        root.addView(ipEt);
        root.addView(okBtn);
        rootView = root;
        return root;
    }
}
