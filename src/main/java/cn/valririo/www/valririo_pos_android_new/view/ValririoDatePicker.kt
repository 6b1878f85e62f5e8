/*
 * Shows a one-day DatePicker inside an AlertDialog. newInstance puts the starting date into the
 * fragment arguments. onCreateDialog parses that date and falls back to the current date when it
 * fails. Confirm hands a PickedDate with a 1-based month to the listener, and Cancel calls
 * onCancel.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import datepicker.PickedDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks one day. It opens on the date given as yyyy-MM-dd (today when that can't be read) and
 * tells its listener the day confirmed, or that the user cancelled.
 */
class ValririoDatePicker : BaseDialogFragment() {

    interface OnDateSelectedListener {
        fun onDateSelected(date: PickedDate)
        fun onCancel()
    }

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown; null shows no
     * title.
     */
    private var title: String? = null
    /**
     * When null, both buttons just close the dialog and nothing is reported.
     */
    private var listener: OnDateSelectedListener? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // A missing argument, a null string (caught through !!) or unparseable text all land in
        // the catch, which leaves the calendar on the current date; Locale.US keeps the digit
        // parsing independent of the device language.
        try {
            calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(requireArguments().getString(ARG_DATE)!!)!!
        } catch (e: Exception) {
            // today
        }
        val picker = DatePicker(requireContext())
        // Calendar and DatePicker both count months from 0, so the month passes across unchanged.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // The confirm handler adds 1 to the picker's 0-based month, so March is handed on as 3.
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(R.string.confirm) { _, _ ->
                listener?.onDateSelected(PickedDate(picker.year, picker.month + 1, picker.dayOfMonth))
            }
            .setNegativeButton(R.string.cancel) { _, _ -> listener?.onCancel() }
            .create()
    }

    /**
     * The date lives in the arguments Bundle, which the fragment keeps when it is re-created;
     * title and listener are plain fields and exist only on this instance.
     */
    companion object {
        private const val ARG_DATE = "date"

        @JvmStatic
        fun newInstance(date: String): ValririoDatePicker {
            val picker = ValririoDatePicker()
            picker.arguments = Bundle().apply { putString(ARG_DATE, date) }
            return picker
        }
    }
}
