/*
 * Passes the poll's id to the optional selection callback when invoked; with no callback it does
 * nothing.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatPoll

class ChatDetailScreenLambda177(
    private val onSelect: ((Any?) -> Unit)?,
    private val poll: ChatPoll,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> onSelect?.invoke(poll.id)
            else -> onSelect?.invoke(poll.id)
        }
    }
}
