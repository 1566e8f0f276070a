/*
 * Runs the selection callback for a message unless skip is set.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatMessage

internal class MessageMenuActionLambda(
    private val skip: Boolean,
    private val onSelect: ((ChatMessage) -> Unit)?,
    private val message: ChatMessage,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val message = message
        val onSelect = onSelect
        val skip = skip
        when (kind) {
            0 -> {
                if (!skip) {
                    // Kind 0 asserts that the callback exists, so a null onSelect throws
                    // NullPointerException here; other kinds do nothing when it is null.
                    onSelect!!.invoke(message)
                }
            }
            else -> {
                if (!skip) {
                    onSelect?.invoke(message)
                }
            }
        }
    }
}
