/*
 * Shows a dialog that tells the user how to let the app keep running in the background on their
 * phone's brand, with the text taken from the guidance object. Open settings first closes the
 * dialog, then calls guidance.open with the context. Never writes oem_battery_guidance_dismissed =
 * true to SecurePrefs before closing. Later only closes, so the guidance can come up again.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.util.SecurePrefs
import com.isomaps.R

/**
 * Explains how to let the app run in the background on this manufacturer's phones: open the
 * battery settings, never show it again, or later.
 */
@Composable
fun OemBatteryDialog(guidance: OemBatteryGuard.Guidance, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // A tap outside the dialog or a back press only closes it, just like Later.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.oem_battery_title)) },
        text = {
            Column {
                // The brand label is formatted into the body text; stepsRes is a string resource
                // with that brand's steps.
                Text(stringResource(R.string.oem_battery_body, guidance.brandLabel))
                Spacer(androidx.compose.ui.Modifier.height(8.dp))
                Text(stringResource(guidance.stepsRes), style = MaterialTheme.typography.bodySmall)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                guidance.open(context)
            }) { Text(stringResource(R.string.oem_battery_open_settings), fontWeight = FontWeight.SemiBold) }
        },
        dismissButton = {
            Row {
                // The tracking start reads this flag before offering the guidance again
                TextButton(onClick = {
                    SecurePrefs.get(context).edit().putBoolean("oem_battery_guidance_dismissed", true).apply()
                    onDismiss()
                }) { Text(stringResource(R.string.oem_battery_never), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Later stores nothing, so the dismissed flag stays unset.
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.oem_battery_later)) }
            }
        }
    )
}
