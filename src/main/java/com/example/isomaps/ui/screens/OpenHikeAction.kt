/*
 * Opens a trace or an activity by id when called, with id 0 treated as "nothing to open".
 */
package com.example.isomaps.ui.screens

internal class OpenHikeAction(
    private val hikeId: Int,
    private val isTrace: Boolean,
    private val onOpenTrace: (Int) -> Unit,
    private val onOpenActivity: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // An id of 0 makes the click do nothing.
        if (hikeId != 0) {
            if (isTrace) onOpenTrace(hikeId) else onOpenActivity(hikeId)
        }
    }
}
