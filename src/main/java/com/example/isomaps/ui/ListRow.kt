/*
 * A single-row list entry: a tappable full-width row with a one-line title and an optional
 * one-line detail underneath.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A tappable list row (NluSearchDialogLambda95 kind 0): [label] over a one-line [detail], which takes no space when blank. */
@Composable
fun ListRow(label: String, detail: String, onClick: () -> Unit) {
    // Clickable comes before padding, so the padded area also takes taps.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The column takes all the row's width, so ellipsis starts at the row's edge.
        Column(Modifier.weight(1f)) {
            // Long labels are cut to one line with an ellipsis.
            Text(label, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A blank detail is left out entirely, so the row shrinks to the label's height.
            if (detail.isNotBlank()) {
                // The detail is one line at 12 sp, cut with an ellipsis.
                Text(detail, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
