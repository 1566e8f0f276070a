/*
 * Holds the seven DayOfWeek constants as one shared EnumEntries list in a static field.
 */
package com.example.isomaps.ui.screens

import java.time.DayOfWeek
import kotlin.enums.EnumEntries

abstract class CalendarScreenEntriesMappings {
    companion object {
        @JvmField
        val `entries$0`: EnumEntries<DayOfWeek> = DayOfWeek.entries
    }
}
