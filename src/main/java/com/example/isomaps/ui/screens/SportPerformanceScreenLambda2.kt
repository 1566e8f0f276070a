/*
 * Composable lambda that renders SlopeCard for its SlopeDistributionDto; whatever classId or
 * changed hold, the same card is shown.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.SlopeDistributionDto

@Suppress("ktlint")
class SportPerformanceScreenLambda2(
    private val dto: SlopeDistributionDto,
    private val changed: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        var changed: Int = changed
        changed = changed or 1
        // Both branches make the same call, so classId cannot change the output.
        when (classId) {
            0 -> SlopeCard(dto)
            else -> SlopeCard(dto)
        }
    }
}
