/*
 * Composable lambda that renders EfficiencyCard for its SportPerformanceDto; whatever classId or
 * changed hold, the same card is shown.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.SportPerformanceDto

@Suppress("ktlint")
class SportPerformanceScreenLambda11(
    private val dto: SportPerformanceDto,
    private val changed: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        var changed: Int = changed
        changed = changed or 1
        // Both branches make the same call, so classId cannot change the output.
        when (classId) {
            0 -> EfficiencyCard(dto)
            else -> EfficiencyCard(dto)
        }
    }
}
