package com.example.isomaps.viewmodel

import java.time.Month
import kotlin.enums.EnumEntries

internal object DashboardViewModelEntriesMappings {
    /** Entrées de [Month], de janvier à décembre. */
    val monthEntries: EnumEntries<Month> = Month.entries
}
