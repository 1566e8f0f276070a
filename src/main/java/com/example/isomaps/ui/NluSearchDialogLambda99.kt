package com.example.isomaps.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.model.SearchHourly

class NluSearchDialogLambda99(
    private val hourly: SearchHourly,
    private val duration: Long,
    // Not kept.
    unused: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * classId and p2 are never read; the flags are always fixed at 1.
     */
    override fun invoke(p1: Composer, p2: Int) {
        WeatherHourlyHighlight(hourly, duration, p1, updateChangedFlags(1))
    }
}
