package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Constructor order is flags, classId, child, value, revealState. SwipeToDeleteRow takes
 * revealState, value, child, so arguments must be reordered, not passed through.
 */
internal class TracesScreenLambda48(
    flags: Int,
    private val classId: Int,
    private val child: @Composable () -> Unit,
    private val value: Function0<Unit>,
    private val revealState: kotlin.Boolean
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            when (classId) {
                // Both branches are identical; classId has no effect on the row.
                0 -> {
                    SwipeToDeleteRow(revealState, value, child)
                }
                else -> {
                    SwipeToDeleteRow(revealState, value, child)
                }
            }
        }
        // Restart block: ignores the incoming flags and always recomposes;
        // a composable lambda is compiled to a (Composer, Int) function
        @Suppress("UNCHECKED_CAST")
        val block = content as (Composer, Int) -> Unit
        block(composer, 1)
    }
}
