package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.network.SportRecordsDto

/**
 * Redraws RecordsCard with the captured records and unit choice, whatever classId holds.
 */
@Suppress("ktlint")
class SportPerformanceScreenLambda17(
    private val dto: SportRecordsDto,
    private val fmtE: Boolean,
    // Not used: the card is always recomposed with the default flags
    changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, number: Int) {
        when (classId) {
            // Passing only bit 0 makes RecordsCard run its body on every call, whatever number
            // holds.
            0 -> RecordsCard(dto, fmtE, composer, updateChangedFlags(1))
            else -> RecordsCard(dto, fmtE, composer, updateChangedFlags(1))
        }
    }
}
