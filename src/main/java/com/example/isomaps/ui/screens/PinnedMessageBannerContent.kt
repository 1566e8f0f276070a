/*
 * Holds the pinned message list, the click and dismiss callbacks and a modifier, and replays them
 * into PinnedMessageBanner as a parameterless composable lambda.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class PinnedMessageBannerContent(private val messages: List<Any?>, private val onClick: (Any?) -> Unit, private val onDismiss: (Any?) -> Unit, private val modifier: Modifier) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        PinnedMessageBanner(messages, onClick, onDismiss, modifier)
    }
}
