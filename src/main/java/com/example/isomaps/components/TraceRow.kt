/*
 * Draws one row of a hike pick list: the name above a summary line built from whichever of
 * distance and elevation gain are present, in metric or imperial units, and a check icon at the
 * right when the row is selected; the whole row is the tap target.
 */
package com.example.isomaps.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Hike
import java.util.Locale

/**
 * A trace in a pick list: its name, distance (miles and feet when [usesImperial]) and climb, with a
 * check mark when [selected]; a tap calls [onClick].
 */
@Composable
fun TraceRow(hike: Hike, selected: Boolean, usesImperial: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin around the text is tappable too.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // weight(1f) takes all width left by the icon, so the check mark always sits at the right
        // edge.
        Column(Modifier.weight(1f)) {
            Text(hike.name, style = MaterialTheme.typography.bodyLarge)
            // The distance is read as kilometres and multiplied by 0.621371 for miles, so 10.0
            // gives "6.2 mi"; the decimal separator follows the device locale, and a null distance
            // yields null and drops out of the line.
            val distance = hike.distance?.let {
                if (usesImperial) String.format(Locale.getDefault(), "%.1f mi", it * 0.621371)
                else String.format(Locale.getDefault(), "%.1f km", it)
            }
            // Feet are truncated by toInt, not rounded: 500 m × 3.28084 = 1640.42, shown as "1640
            // ft D+".
            val climb = hike.elevation_gain?.let { if (usesImperial) "${(it * 3.28084).toInt()} ft D+" else "${it.toInt()} m D+" }
            // listOfNotNull keeps only the parts present, so with one part there is no separator,
            // and with neither the line is an empty Text that still takes its height.
            Text(listOfNotNull(distance, climb).joinToString(" · "), style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}
