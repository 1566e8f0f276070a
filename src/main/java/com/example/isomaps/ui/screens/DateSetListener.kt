/*
 * Turns a date picked in a DatePickerDialog into epoch milliseconds in the shared state. It keeps
 * the earlier time of day, or starts from 08:00, and floors the minutes to a quarter hour (08:37
 * becomes 08:30).
 */
package com.example.isomaps.ui.screens

import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import java.util.Calendar

class DateSetListener(
    private val state: MutableState<Long?>
) : android.app.DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance().apply {
            val existing = state.value
            // With no earlier value, the start is now plus one day (86,400,000 ms). Only then is
            // 08:00 applied, and the picked date overrides the day anyway.
            if (existing != null) timeInMillis = existing else timeInMillis = System.currentTimeMillis() + 86_400_000L
            if (state.value == null) { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0) }
            set(year, month, dayOfMonth)
            set(Calendar.MINUTE, (get(Calendar.MINUTE) / 15) * 15)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val chosen = calendar.timeInMillis
        val floor = System.currentTimeMillis() + 60_000L
        // Anything earlier than one minute from now is replaced by nextQuarterHourMs(floor). So a
        // past date never reaches the state.
        val value = if (chosen < floor) nextQuarterHourMs(floor) else chosen
        state.value = value
    }
}
