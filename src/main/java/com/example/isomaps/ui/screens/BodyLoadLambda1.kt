package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.network.TrainingLoadDto

/**
 * Restart callback for one card built from dto. classId 0 and 1 both draw WeeklyLoadCard; any
 * other value draws FormCard.
 */
class BodyLoadLambda1(
    private val dto: TrainingLoadDto,
    private val changed: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: Composer = p1 as Composer
        when (this.classId) {
            // The stored changed bits are passed on with bit 0 set, through updateChangedFlags.
            0 -> WeeklyLoadCard(this.dto, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 0x1))
            1 -> WeeklyLoadCard(this.dto, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 0x1))
            else -> FormCard(this.dto, composer, AnchoredGroupPath.updateChangedFlags(this.changed or 0x1))
        }
        return Unit
    }

}
