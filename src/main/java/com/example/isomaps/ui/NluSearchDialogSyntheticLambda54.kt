/*
 * Calls a weather or place card composable again, with its captured interpretation, color,
 * callback and flags, when the composer restarts that card's scope. classId 0 selects the weather
 * card and any other value the place card. Before the call, the flags are ORed with 1 and passed
 * through updateChangedFlags.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.model.SearchInterpretation

/**
 * Recomposition entry: classId 0 restarts the weather card, any other value the place card.
 */
class NluSearchDialogSyntheticLambda54(
    val interpretation: SearchInterpretation,
    val color: Long,
    val function: Function2<Any?, Any?, Unit>,
    val changed: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 must be the composer; p2 is never read.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NluSearchDialogKt.WeatherCard_iJQMabo(interpretation, color, function, composer, updateChangedFlags)
                return Unit
            }

            else -> {
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NluSearchDialogKt.PlaceCard_iJQMabo(interpretation, color, function, composer, updateChangedFlags)
                return Unit
            }
        }
    }
}
