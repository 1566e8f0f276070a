package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Community
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingHomeDeclaration
import com.isomaps.R
import androidx.compose.ui.res.stringResource

// The composables of StatsScreenLambda10's branches 1, 2, 4 and the last (the merged class calls
// them with these arguments).

/** Leaving [community]: its name and the leave button, disabled while [leaving]. */
@Composable
fun LeaveSection(community: Community, leaving: Boolean, onLeave: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(community.name, style = MaterialTheme.typography.bodyMedium)
        TextButton(onClick = onLeave, enabled = !leaving) {
            Text(stringResource(R.string.community_detail_leave), color = MaterialTheme.colorScheme.error)
        }
    }
}

/** An outing's card: title and date; dimmed when [past]; a tap opens it. */
@Composable
fun ModernOutingCard(outing: Outing, past: Boolean, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(outing.title, fontWeight = FontWeight.SemiBold,
                color = if (past) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface)
            outing.date?.let { Text(it.take(10), style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** The home-declaration prompt of an outing: its reason and deadline; an answer goes to [onAnswer]. */
@Composable
fun DeclarationCard(declaration: OutingHomeDeclaration, compact: Boolean, onAnswer: (Any?) -> Unit) {
    if (!declaration.applicable) return
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(if (compact) 8.dp else 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            declaration.reason?.let { Text(it) }
            declaration.deadline?.let { Text(it.take(16), style = MaterialTheme.typography.bodySmall) }
            if (declaration.open && !declaration.answered) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = { onAnswer(true) }) { Text("✓") }
                    TextButton(onClick = { onAnswer(false) }) { Text("✗") }
                }
            }
        }
    }
}

/** A plain text bubble: [text] on my side when [isMine], with its [time]. */
@Composable
fun MessageBubble(text: String, isMine: Boolean, time: String) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (isMine) Alignment.End else Alignment.Start) {
        Card { Text(text, Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) }
        Text(time, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
