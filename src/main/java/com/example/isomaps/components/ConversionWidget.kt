package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens

/**
 * Card inviting a free user to upgrade: the premium comparison ([TrialComparisonContent], the body
 * of [TrialComparisonSheet]) whose subscribe button calls [onUpgrade], and a close button
 * calling [onDismiss]. It opens nothing by itself: the caller routes [onUpgrade] to the paywall.
 */
@Composable
fun ConversionWidget(onUpgrade: () -> Unit, onDismiss: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Tokens.Colors.card),
    ) {
        TrialComparisonContent(onUpgrade)
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onDismiss) { Text("✕", color = Tokens.Colors.muted) }
        }
    }
}
