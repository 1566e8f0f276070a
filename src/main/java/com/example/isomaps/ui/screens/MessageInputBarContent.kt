/*
 * Captures the eleven MessageInputBar arguments and replays them as a parameterless composable
 * lambda, so the bar can be passed where a () -> Unit content slot is expected.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

internal class MessageInputBarContent(private val text: String, private val showSend: Boolean, private val isRecording: Boolean, private val attachments: List<Any?>, private val maxLength: Int, private val onTextChange: (String) -> Unit, private val onSend: () -> Unit, private val onAttach: () -> Unit, private val onStartRecording: () -> Unit, private val onStopRecording: () -> Unit, private val onCancel: () -> Unit) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // The arguments are forwarded by position in constructor order, so that order must match
        // MessageInputBar's parameters.
        MessageInputBar(text, showSend, isRecording, attachments, maxLength, onTextChange, onSend, onAttach, onStartRecording, onStopRecording, onCancel)
    }
}
