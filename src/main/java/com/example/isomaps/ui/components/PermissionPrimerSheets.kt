/*
 * Bottom-sheet primers shown before, or after a refusal of, a permission request.
 * LocationDeniedSheet, LocationPrimerSheet and PushPrimerSheet only forward their strings and
 * callbacks to PrimerSheet. PrimerSheet stacks a title, a message, an optional note and two
 * full-width buttons. The sheet keeps no shown/hidden state of its own, so the caller must stop
 * composing it from onConfirm or onDismiss for it to go away.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LocationDeniedSheet(
    title: String,
    message: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Passes null as the note, so the denied variant shows only the title, the message and the two
    // buttons.
    PrimerSheet(title, message, null, confirmLabel, dismissLabel, onConfirm, onDismiss)
}

@Composable
fun LocationPrimerSheet(
    title: String,
    message: String,
    note: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    PrimerSheet(title, message, note, confirmLabel, dismissLabel, onConfirm, onDismiss)
}

/** Feuille d'explication affichée avant (ou après refus de) une demande de permission. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrimerSheet(
    title: String,
    message: String,
    note: String?,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Swiping the sheet down or tapping outside it calls onDismiss, the same callback as the
    // dismiss button, so callers cannot tell these actions apart.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
            Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
            // The note line is composed only when a note is given. LocationPrimerSheet and
            // PushPrimerSheet always pass one.
            if (note != null) {
                Text(note, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
            Button(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) { Text(confirmLabel) }
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(dismissLabel) }
        }
    }
}

@Composable
fun PushPrimerSheet(
    title: String,
    message: String,
    note: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Same layout as LocationPrimerSheet; only the strings supplied by the caller differ.
    PrimerSheet(title, message, note, confirmLabel, dismissLabel, onConfirm, onDismiss)
}
