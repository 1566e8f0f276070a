package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import java.util.Calendar

/**
 * The plan-outing dialog's time pick (the hour and quarter-hour menus): sets [hour] and [minute]
 * on the planned moment held in [timeState] (epoch millis; none yet = this time tomorrow). A pick
 * earlier than one minute from now moves to the next quarter hour after that, as in PlanOutingDialog.
 */
@Suppress("UNCHECKED_CAST")
internal fun planOutingDialogSetTime(hour: Int, timeState: MutableState<*>, minute: Int) {
    val state = timeState as MutableState<Long?>
    val cal = Calendar.getInstance()
    cal.timeInMillis = state.value ?: (System.currentTimeMillis() + 24 * 60 * 60 * 1000L)
    cal.set(Calendar.HOUR_OF_DAY, hour)
    cal.set(Calendar.MINUTE, minute)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    val earliest = System.currentTimeMillis() + 60 * 1000L
    state.value = if (cal.timeInMillis < earliest) nextQuarterHourMs(earliest) else cal.timeInMillis
}
