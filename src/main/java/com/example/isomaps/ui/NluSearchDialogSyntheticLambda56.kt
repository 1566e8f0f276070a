/*
 * Calls a help or clarify card composable again, with its captured interpretation, color,
 * one-argument callback and flags, when the composer restarts that card's scope. classId 0 selects
 * the help card and any other value the clarify card. In both cases the flags are ORed with 1 and
 * adjusted by updateChangedFlags first.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.model.SearchInterpretation

/**
 * Recomposition entry: classId 0 restarts the help card, any other value the clarify card.
 */
class NluSearchDialogSyntheticLambda56(
    val interpretation: SearchInterpretation,
    val color: Long,
    val function: Function1<Any?, Unit>,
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
                NluSearchDialogKt.HelpCard_iJQMabo(interpretation, color, function, composer, updateChangedFlags)
                return Unit
            }

            else -> {
                val composer = p1 as Composer
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NluSearchDialogKt.ClarifyCard_iJQMabo(interpretation, color, function, composer, updateChangedFlags)
                return Unit
            }
        }
    }
}
