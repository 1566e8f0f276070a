package com.example.isomaps.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.isomaps.R

/** Reactions offered on one row of the emoji picker (StatsScreenLambda33 kind 1). */
val QUICK_REACTION_EMOJIS: List<String> = listOf("👍", "❤️", "😂", "😮", "😢", "🔥")

/** The picker's longer list, shown in rows of seven under the quick row. */
val EXTENDED_REACTION_EMOJIS: List<String> = listOf(
    "😀", "😃", "😄", "😁", "😆", "😅", "🤣",
    "😊", "😇", "🙂", "😉", "😍", "🥰", "😘",
    "😎", "🤩", "🥳", "🤔", "😴", "😱", "🥶",
    "🥵", "👏", "🙌", "🙏", "💪", "👋", "✌️",
    "⛰️", "🏔️", "🌲", "🥾", "🚴", "🏃", "⛷️",
    "☀️", "🌧️", "❄️", "🌈", "⭐", "🎉", "💯",
)

/**
 * The share format choice of the stats image (story or square, StatsScreenLambda33 kind 0); the
 * chosen StatsShareImageBuilder.Format goes to [onConfirm].
 */
@Composable
fun ShareFormatDialog(onDismiss: () -> Unit, onConfirm: (Any) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { StatsScreenLambda0(3)() },
        text = { StatsScreenLambda33(onConfirm, 0)() },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.profile_field_generic_cancel)) } },
    )
}

/** The reaction picker (StatsScreenLambda33 kind 1); the chosen emoji goes to [onPick]. */
@Composable
fun EmojiPickerDialog(onDismiss: () -> Unit, onPick: (Any) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.chat_react)) },
        text = { StatsScreenLambda33(onPick, 1)() },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.profile_field_generic_cancel)) } },
    )
}
