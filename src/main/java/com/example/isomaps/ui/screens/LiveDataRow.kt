/*
 * Draws one full-width row for a live reading: a tinted glyph, a label and a value, centred
 * vertically with 12 dp between them.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon

/** A live sensor reading (heart rate, cadence, power): the glyph [icon] in [color], the label and the value. */
@Composable
fun LiveDataRow(icon: String, label: String, value: String, color: Color = MaterialTheme.colorScheme.primary) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The glyph has a fixed size of 18 and takes the row's colour, which is the theme's
        // primary colour unless one is passed.
        FaIcon(icon, sizeDp = 18f, tint = color)
        // With a weight of 1, the label fills the spare width, which pushes the value to the row's
        // right edge.
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Text(value, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
    }
}
