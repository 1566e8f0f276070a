package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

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
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            // Passing only bit 0 makes RecordsCard run its body on every call, whatever number
            // holds.
            0 -> RecordsCard(dto, fmtE)
            else -> RecordsCard(dto, fmtE)
        }
    }
}
