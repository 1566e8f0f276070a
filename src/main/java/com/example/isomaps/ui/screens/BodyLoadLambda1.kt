/*
 * Renders a TrainingLoadDto as a composable: classId 0 or 1 draws WeeklyLoadCard, and any other
 * classId draws FormCard.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.network.TrainingLoadDto

class BodyLoadLambda1(
    private val dto: TrainingLoadDto,
    private val changed: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        when (this.classId) {
            0 -> WeeklyLoadCard(this.dto)
            1 -> WeeklyLoadCard(this.dto)
            else -> FormCard(this.dto)
        }
    }

}
