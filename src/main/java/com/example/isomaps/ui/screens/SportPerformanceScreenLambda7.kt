/*
 * Composable lambda that shows a SportPerformanceDto in one of two cards chosen by classId,
 * passing the fmtE flag through unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.SportPerformanceDto

@Suppress("ktlint")
class SportPerformanceScreenLambda7(
    private val dto: SportPerformanceDto,
    private val fmtE: Boolean,
    private val changed: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        var changed: Int = changed
        changed = changed or 1
        // classId 1 or 2 gives VamCard; 0 and every other value give VerticalityCard.
        when (classId) {
            0 -> VerticalityCard(dto, fmtE)
            1 -> VamCard(dto, fmtE)
            2 -> VamCard(dto, fmtE)
            else -> VerticalityCard(dto, fmtE)
        }
    }
}
