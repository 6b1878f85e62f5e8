/*
 * Turns a picked day into a Date at local midnight.
 */
package datepicker

import java.util.Calendar
import java.util.Date

/** A day picked in the date picker; month counts from 1. */
class PickedDate(val year: Int, val month: Int, val dayOfMonth: Int) {

    /** The picked day at midnight. */
    fun toDate(): Date {
        val calendar = Calendar.getInstance()
        // Without clear(), the current time of day would stay in the result. month - 1 is needed
        // because Calendar counts months from 0.
        calendar.clear()
        calendar.set(year, month - 1, dayOfMonth)
        return calendar.time
    }
}
