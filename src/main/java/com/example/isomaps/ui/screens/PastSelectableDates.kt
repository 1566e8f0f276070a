package com.example.isomaps.ui.screens

import androidx.compose.material3.SelectableDates

/** Only "today" or earlier — no future dates for outings. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class PastSelectableDates : SelectableDates {
    /**
     * A day is selectable while its millis are not after the current instant, so today stays
     * selectable and later days do not.
     */
    override fun isSelectableDate(utcTimeMillis: Long): Boolean =
        utcTimeMillis <= System.currentTimeMillis()
}
