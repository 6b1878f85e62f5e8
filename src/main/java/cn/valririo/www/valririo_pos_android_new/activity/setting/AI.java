/*
 * Shows the AI recognition check box with its stored value. saveSettings writes the box's value
 * back. The base page runs saveSettings on pause and on exit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.dining.adapter.DiningCarConfig;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * The AI page of the settings: whether the AI recognition proposes products
 * (DiningCarConfig.isAiRecognition); saved when the page is left.
 */
public class AI extends SettingFragment {
    private CheckBox aiRecognitionCb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_ai, container, false);
        aiRecognitionCb = rootView.findViewById(R.id.ai_recognition_cb);
        aiRecognitionCb.setChecked(DiningCarConfig.INSTANCE.isAiRecognition());
        // Set only once the box exists and shows the stored value. A save that comes before
        // onCreateView therefore writes nothing.
        initialized = true;
        return rootView;
    }

    @Override
    public void saveSettings() {
        // Without this check aiRecognitionCb would still be null when the page is saved before its
        // view was made.
        if (initialized) {
            DiningCarConfig.INSTANCE.setAiRecognition(aiRecognitionCb.isChecked());
        }
    }
}
