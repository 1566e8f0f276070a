package com.example.isomaps.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.isomaps.R

/**
 * Prominent disclosure shown before the app asks for a location permission (Play policy): says
 * what the location is used for; [onAccept] goes on to the system permission request.
 */
@Composable
fun LocationDisclosureDialog(
    title: String,
    message: String,
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onAccept) { Text(stringResource(R.string.location_disclosure_accept)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.location_disclosure_decline)) }
        },
    )
}
