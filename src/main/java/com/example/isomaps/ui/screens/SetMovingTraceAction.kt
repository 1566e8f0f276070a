/*
 * A callable that, when run, stores its id in the shared state as the entry being moved.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

internal class SetMovingTraceAction(
    private val hikeId: Int,
    private val movingTraceId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        movingTraceId.value = hikeId
    }
}
