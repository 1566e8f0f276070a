/*
 * Wraps a one-argument callback as a no-argument action: kind 0 passes the outing's non-null
 * conversation_id, any other kind passes the whole outing.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.Outing

class OutingDetailAction(
    private val function: (Any?) -> Unit,
    private val outing: Outing,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> function(outing.conversation_id!!)
            else -> function(outing)
        }
    }
}
