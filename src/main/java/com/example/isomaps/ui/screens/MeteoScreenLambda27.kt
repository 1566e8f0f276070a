package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

private class MeteoScreenLambda27(
    private val pts: List<*>,
    private val size: Dp,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // classId 0 draws the right-hand rain axis; any other value draws the left-hand
        // temperature axis.
        when (classId) {
            0 -> RainAxisRight(pts, size, composer, updateChangedFlags(49))
            else -> TemperatureAxisLeft(pts, size, composer, updateChangedFlags(49))
        }
    }
}
