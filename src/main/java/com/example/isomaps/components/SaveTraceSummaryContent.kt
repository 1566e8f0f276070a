/*
 * Draws the summary block of the save-trace list: a section header, then a tinted rounded row that
 * shows total distance and elevation gain side by side, split by a thin vertical divider. Both
 * figures use the passed color and are formatted with the default locale, so the decimal separator
 * follows the device settings.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.isomaps.R
import java.util.Locale

internal class SaveTraceSummaryContent(
    private val distanceKm: Double,
    private val elevationGainM: Double,
    private val color: Color
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        SectionHeader(stringResource(R.string.save_trace_summary))
        // Padding before background leaves a 4 dp margin outside the tinted shape. Padding after
        // it adds 12 dp of space inside the shape.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Rounds to one decimal place, so 12.345 becomes "12.3 km". The " km" suffix is
                // fixed in the format string and is not taken from resources.
                Text(
                    String.format(Locale.getDefault(), "%.1f km", distanceKm),
                    color = color,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    stringResource(R.string.km),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // A 1 dp by 40 dp box acts as the vertical divider between the two figures.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp)
                    .background(MaterialTheme.colorScheme.outlineVariant, RectangleShape)
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // %+ always prints a sign and .0 rounds to whole metres, so 152.6 gives "+153 m"
                // and 0.0 gives "+0 m".
                Text(
                    String.format(Locale.getDefault(), "%+.0f m", elevationGainM),
                    color = color,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    stringResource(R.string.elevation_gain_label),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
