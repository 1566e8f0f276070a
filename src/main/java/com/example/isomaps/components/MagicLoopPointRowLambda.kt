/*
 * A composable function object that keeps a point row's value, label, description, note and click
 * handler, and draws MagicPointRow from them each time it is invoked.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable

// Recomposes a point row with the captured arguments.
class MagicLoopPointRowLambda(
    private val changedFlags: Int,
    private val value: Long,
    private val label: String,
    private val description: String,
    private val note: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        MagicPointRow(
            value,
            label,
            description,
            note,
            onClick,
        )
    }
}
