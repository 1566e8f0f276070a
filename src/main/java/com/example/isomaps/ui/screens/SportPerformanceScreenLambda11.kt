package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.network.SportPerformanceDto

@Suppress("ktlint")
class SportPerformanceScreenLambda11(
    private val dto: SportPerformanceDto,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Every classId draws the same card, and the incoming number is not read.
     */
    override fun invoke(composer: Composer, number: Int) {
        var changed: Int = changed
        // Setting bit 0 makes EfficiencyCard run its body instead of skipping on unchanged
        // arguments.
        changed = changed or 1
        when (classId) {
            0 -> EfficiencyCard(dto, composer, updateChangedFlags(changed))
            else -> EfficiencyCard(dto, composer, updateChangedFlags(changed))
        }
    }
}
