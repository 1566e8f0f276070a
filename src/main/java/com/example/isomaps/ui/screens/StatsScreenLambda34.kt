/*
 * Shows one of three screens chosen by kind: 0 shows the share format dialog, 1 shows the emoji
 * picker dialog, and anything else shows the segments screen. onDismiss serves as each screen's
 * dismiss or back action, and onSelect receives whatever value the screen confirms.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

/** Shows the share format dialog, the emoji picker dialog or the segments screen, by kind. */
internal class StatsScreenLambda34(
    private val onDismiss: () -> Unit,
    private val onSelect: (Any) -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ShowShareFormat()
            1 -> ShowEmojiPicker()
            else -> ShowMySegments()
        }
    }

    @androidx.compose.runtime.Composable
    private fun ShowShareFormat() {
        ShareFormatDialog(onDismiss = onDismiss, onConfirm = onSelect)
    }

    @androidx.compose.runtime.Composable
    private fun ShowEmojiPicker() {
        EmojiPickerDialog(onDismiss = onDismiss, onPick = onSelect)
    }

    @androidx.compose.runtime.Composable
    private fun ShowMySegments() {
        // The wrapping lambda forwards the segment detail argument to onSelect unchanged, typed as
        // Any.
        MySegmentsScreen(onNavigateBack = onDismiss, onNavigateToSegmentDetail = { onSelect(it) })
    }
}
