/*
 * Bundles three one-argument actions in one class. The branch is fixed at construction by variant,
 * and the data it acts on is held in target and number. The constructor taking a number and a
 * String always builds variant 1. The three-argument constructor accepts any variant. invoke casts
 * p1 and target to the types its branch expects, so a mismatched pair throws ClassCastException.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.sqlite.SQLiteConnection

/**
 * Shared lambda holder; [variant] selects the behaviour:
 * 0 draws a circle in a color from a list, 1 updates the attempt count of a queued
 * field report, anything else replaces an entry of a list held in a state.
 */
class GoalsScreenKtExternalSyntheticLambda68 : Function1<Any?, Any?> {
    val variant: Int
    val number: Int
    val target: Any?

    constructor(number: Int, localId: String) {
        variant = 1
        this.number = number
        target = localId
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val number = this.number
        val target = this.target
        when (variant) {
            0 -> {
                val colors = target as List<*>
                val scope = p1 as DrawScope
                // number indexes into the colour list; an index outside the list throws.
                scope.drawCircle(color = colors[number] as Color)
                return Unit
            }
            1 -> {
                val localId = target as String
                val connection = p1 as SQLiteConnection
                // The statement is closed in finally even if binding or step throws. If no row
                // matches localId, nothing changes.
                val statement = connection.prepare("UPDATE queued_field_reports SET attemptCount = ? WHERE localId = ?")
                val attemptCount = number.toLong()
                try {
                    statement.bindLong(1, attemptCount)
                    statement.bindText(2, localId)
                    statement.step()
                } finally {
                    statement.close()
                }
                return Unit
            }
            else -> {
                val state = target as MutableState<Any?>
                val value = p1 as String
                // The list is copied and a new list assigned rather than edited in place. This is
                // what lets the MutableState register a change and notify its readers.
                val list = (state.value as List<Any?>).toMutableList()
                // number must be a valid index in the current list, or set throws.
                list[number] = value
                state.value = list
                return Unit
            }
        }
    }

    /**
     * Unlike the other constructor, the caller chooses the variant freely here. Any value other
     * than 0 or 1 takes the list-replacement branch.
     */
    constructor(target: Any?, number: Int, variant: Int) {
        this.variant = variant
        this.target = target
        this.number = number
    }
}
