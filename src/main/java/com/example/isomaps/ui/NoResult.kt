/*
 * Renders the empty-search state as a centred column: a muted message above a text button whose
 * tap goes straight to the caller's onRetry.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SearchInterpretation
import com.isomaps.R
import androidx.compose.ui.res.stringResource

/**
 * The search found nothing (NluSearchDialogKtExternalSyntheticLambda83 kind 0): "no results" and a
 * retry that sends the query again.
 */
@Composable
fun NoResult(interpretation: SearchInterpretation, onRetry: () -> Unit) {
    // Full width with horizontal centring keeps the message and the button stacked on one axis
    // whatever the card's width, 4 dp apart.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // onSurfaceVariant mutes the message against the surrounding surface.
        Text(stringResource(R.string.search_no_results), color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The button keeps no state of its own; what a retry does rests entirely on the lambda
        // passed in.
        TextButton(onClick = onRetry) { Text(stringResource(R.string.search_retry)) }
    }
}
