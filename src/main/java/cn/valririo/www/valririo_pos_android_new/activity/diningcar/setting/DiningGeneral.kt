/*
 * Shows the general dining-car settings as checkboxes plus one function choice picked from a popup
 * list. loadSettings copies the stored values from DiningCarConfig and ConfigStore into the views,
 * and the popup changes only the in-memory funIndex. saveSettings writes funIndex and the checkbox
 * states back. Nothing is stored until saveSettings runs, so a pick that is never saved is lost.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dining.adapter.DiningCarConfig
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentDiningGeneralBinding
import config.ConfigStore

class DiningGeneral : SettingFragment(), View.OnClickListener {

    lateinit var binding: FragmentDiningGeneralBinding

    /**
     * Position in funValues of the function currently shown; it starts as the stored value and is
     * changed only by the popup.
     */
    var funIndex = 0

    /**
     * Labels for the function choices; it is filled in loadSettings and must be set before
     * updateFunText reads it.
     */
    lateinit var funValues: Array<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDiningGeneralBinding.inflate(inflater, container, false)
        setupListeners()
        loadSettings()
        return binding.root
    }

    private fun setupListeners() {
        binding.funLl.setOnClickListener(this)
    }

    protected fun loadSettings() {
        binding.showPeelingItemCb.isChecked = DiningCarConfig.isShowPeelingItem()
        funIndex = DiningCarConfig.getDiningCarFun()
        binding.requiredProducerCb.isChecked = DiningCarConfig.isDiningRequiredProducer()
        binding.successVoiceReminderCb.isChecked = DiningCarConfig.isDiningSuccessVoiceReminder()
        binding.jobNumberAutoLoginCb.isChecked = ConfigStore.isJobNumberAutoLogin()
        // funValues must be assigned before updateFunText runs on the next line, or reading the
        // lateinit throws.
        funValues = resources.getStringArray(R.array.fun_items)
        updateFunText()
    }

    /**
     * Writes the pending funIndex and each checkbox state, after the base class has done its own
     * save.
     */
    override fun saveSettings() {
        super.saveSettings()
        DiningCarConfig.setDiningCarFun(funIndex)
        DiningCarConfig.setDiningRequiredProducer(binding.requiredProducerCb.isChecked)
        DiningCarConfig.setShowPeelingItem(binding.showPeelingItemCb.isChecked)
        DiningCarConfig.setDiningSuccessVoiceReminder(binding.successVoiceReminderCb.isChecked)
        ConfigStore.setJobNumberAutoLogin(binding.jobNumberAutoLoginCb.isChecked)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fun_ll -> {
                // The popup gets the full label list and starts on the position held in
                // DiningCarConfig.
                PopValueSelector.factory.create(0, funValues, DiningCarConfig.getDiningCarFun()).let { pop ->
                    pop.setTitle(R.string.fun_str)
                    pop.setListener(object : PopValueSelector.Listener {
                        override fun onValueSelected(position: Int, value: String) {
                            // Only the pending index and the label change here; the config is
                            // written later in saveSettings.
                            funIndex = position
                            updateFunText()
                        }

                        // Cancelling leaves funIndex and the shown label as they were.
                        override fun onCancel() {

                        }
                    })
                    pop.showFrom(this)
                }
            }
        }
    }

    /**
     * funIndex must be a valid index into funValues: with three labels, index 2 shows the third
     * one, and index 3 would throw ArrayIndexOutOfBoundsException.
     */
    fun updateFunText() {
        funValues[funIndex].let {
            binding.funTv.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
