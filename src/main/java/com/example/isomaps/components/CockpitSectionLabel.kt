/*
 * Holds two small helpers for dashboard cards: a one-line upper-case section heading styled from
 * the theme tokens, and a function that hands plain text to the system share sheet.
 */
package com.example.isomaps.components

import android.content.Context
import android.content.Intent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.ui.theme.Tokens

/** Upper-case label heading a dashboard ("cockpit") card. */
@Composable
fun CockpitSectionLabel(label: String, modifier: Modifier = Modifier) {
    Text(
        text = label.uppercase(),
        modifier = modifier,
        color = Tokens.Colors.muted,
        fontSize = Tokens.Typo.sectionLabel,
        fontWeight = Tokens.Typo.sectionLabelWeight,
        letterSpacing = Tokens.Typo.sectionLabelTracking,
        maxLines = 1,
    )
}

/** Opens the system share sheet with the season recap [text]. */
fun shareRecapCard(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // The chooser has no title; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
    // activity.
    val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}
