package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.network.SlopeDistributionDto

@Suppress("ktlint")
class SportPerformanceScreenLambda2(
    private val dto: SlopeDistributionDto,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Every classId draws the same card, and the incoming number is not read.
     */
    override fun invoke(composer: Composer, number: Int) {
        var changed: Int = changed
        // Setting bit 0 makes SlopeCard run its body instead of skipping on unchanged arguments.
        changed = changed or 1
        when (classId) {
            0 -> SlopeCard(dto, composer, updateChangedFlags(changed))
            else -> SlopeCard(dto, composer, updateChangedFlags(changed))
        }
    }
}
