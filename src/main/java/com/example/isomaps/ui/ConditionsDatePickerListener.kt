package com.example.isomaps.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.ConditionsBlock
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Two-step picker: DatePicker → TimePicker. Minute component snaps to
// 15 min. The picked slot is written to [selection] for display; when
// the block has a requery endpoint, [onRequery] receives it together
// with the block's params plus the picked `time` as ISO-8601.
internal fun showConditionsDatePicker(
    context: Context,
    block: ConditionsBlock,
    selection: MutableState<String?>,
    onRequery: ((String, JsonObject) -> Unit)? = null,
) {
    // Both dialogs share this one `cal`, so the date set here is kept when the time is applied.
    val cal = Calendar.getInstance()
    val today = cal.clone() as Calendar
    val datePicker = DatePickerDialog(
        context,
        DatePickerDialog.OnDateSetListener { _, y, m, d ->
            cal.set(Calendar.YEAR, y)
            cal.set(Calendar.MONTH, m)
            cal.set(Calendar.DAY_OF_MONTH, d)
            // The time picker opens on the current quarter hour, rounded down. For example, 10:52
            // opens at 10:45.
            val currentMin = cal.get(Calendar.MINUTE) / 15 * 15
            TimePickerDialog(
                context,
                TimePickerDialog.OnTimeSetListener { _, h, min ->
                    // Minutes since midnight, rounded to the nearest 15.
                    val snapped = (h * 60 + min + 7) / 15 * 15
                    // Rebuilding from midnight lets rounding carry past the hour. For example,
                    // 09:53 gives 600 minutes, which is 10:00. 23:55 gives 1440 minutes, which
                    // rolls over to midnight of the next day.
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.SECOND, 0)
                    cal.add(Calendar.MINUTE, snapped)
                    selection.value = SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault()).format(cal.time)
                    // Without an endpoint, only the display text is updated and `onRequery` is
                    // never called.
                    val endpoint = block.requery?.endpoint ?: return@OnTimeSetListener
                    val query = JsonObject()
                    // The params are copied into a new object, so the block's own params are not
                    // changed. A param named "time" is replaced below.
                    block.requery?.params?.entrySet()?.forEach { entry ->
                        query.add(entry.key, entry.value)
                    }
                    // Locale.US keeps ASCII digits. XXX writes the zone offset, such as +02:00, or
                    // Z for UTC.
                    query.addProperty(
                        "time",
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(cal.time)
                    )
                    onRequery?.invoke(endpoint, query)
                },
                cal.get(Calendar.HOUR_OF_DAY), currentMin, true
            ).show()
        },
        today.get(Calendar.YEAR),
        today.get(Calendar.MONTH),
        today.get(Calendar.DAY_OF_MONTH)
    )
    datePicker.show()
}
