/*
 * Renders one chart legend entry as a row: a dot in the series colour, a muted label read from a
 * string resource, and the value in darker semibold text.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens
import java.util.Locale

/** Chart legend entry: a dot in the series [color], its label and its current [value] ("–" if none). */
@Composable
fun LegendDot(color: Color, labelRes: Int, value: Double?) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Text(stringResource(labelRes), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption)
        // The value is rounded to a whole number using the device locale, so 12.6 shows as "13"; a
        // null value shows an en dash.
        Text(
            value?.let { String.format(Locale.getDefault(), "%.0f", it) } ?: "–",
            color = Tokens.Colors.ink,
            fontSize = Tokens.Typo.caption,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
