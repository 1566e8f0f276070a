/*
 * Calls a stats or goals card composable again, with its captured interpretation, color and flags,
 * when the composer restarts that card's scope. No callback is captured. Each branch ORs the flags
 * with 1 and passes them through updateChangedFlags before the call.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.model.SearchInterpretation

/**
 * Recomposition entry: classId 0 and 1 restart the stats card, any other value the goals card.
 */
class NluSearchDialogSyntheticLambda57(
    val interpretation: SearchInterpretation,
    val color: Long,
    val changed: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The composer is cast from p1 once for all branches; p2 is never read.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (classId) {
            0 -> {
                NluSearchDialogKt.StatsCard_RPmYEkk(
                    interpretation, color, composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
                return Unit
            }

            // This branch makes the same stats call as classId 0, so only values other than 0 and
            // 1 reach the goals card.
            1 -> {
                NluSearchDialogKt.StatsCard_RPmYEkk(
                    interpretation, color, composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
                return Unit
            }

            else -> {
                NluSearchDialogKt.GoalsCard_RPmYEkk(
                    interpretation, color, composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
                return Unit
            }
        }
    }
}
