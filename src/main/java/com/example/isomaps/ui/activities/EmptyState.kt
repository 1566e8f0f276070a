package com.example.isomaps.ui.activities

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/**
 * Shown when there is nothing to list yet. [count] is how many activities exist (a few, fewer than
 * needed, gives "not enough data yet"); the button runs [onSetup]; a tap on the icon runs
 * [onDebugAppearanceClick] (the callers count these taps to open the debug appearance panel).
 */
@Composable
fun EmptyState(count: Int, onSetup: () -> Unit, onDebugAppearanceClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        FaIcon(
            "\uf080", modifier = Modifier.clickable(onClick = onDebugAppearanceClick), size = 40.dp,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            stringResource(if (count > 0) R.string.stats_perf_empty else R.string.search_stats_empty),
            fontSize = 15.sp, textAlign = TextAlign.Center,
        )
        Button(onClick = onSetup) { Text(stringResource(R.string.profile_reminder_configure)) }
    }
}
