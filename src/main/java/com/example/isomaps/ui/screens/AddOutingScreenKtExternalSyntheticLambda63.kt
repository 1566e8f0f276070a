/*
 * Renders a session type as a two-line label: the title, styled by a numeric variant, above a
 * bodySmall subtitle in the muted onSurfaceVariant colour. Both strings come from resource ids on
 * SessionType, so the text follows the app's current locale.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.example.isomaps.model.SessionType

// Title of the session type above its subtitle.
// variant 0: title in bodyLarge; 1: title in bodyLarge with onSurface colour;
// anything else: semibold title without a text style.
@Composable
internal fun SessionTypeLabel(type: SessionType, variant: Int) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Variant 0 takes its colour from the surrounding content colour, while 1 pins it to
        // onSurface. The else branch keeps the ambient text style and changes only the weight.
        when (variant) {
            0 -> Text(
                text = stringResource(type.titleRes),
                style = MaterialTheme.typography.bodyLarge,
            )
            1 -> Text(
                text = stringResource(type.titleRes),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
            else -> Text(
                text = stringResource(type.titleRes),
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The subtitle is drawn the same way for every variant.
        Text(
            text = stringResource(type.subtitleRes),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
